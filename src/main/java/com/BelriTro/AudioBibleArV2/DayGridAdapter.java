/*
 * Binds a list of titles to rows whose tick image shows whether a week or a day is complete. The
 * constructor reads the stored progress string once and fills a per-day and a per-week visibility
 * array. onBindViewHolder then picks from one of these arrays according to the mode. Each view
 * holder sends clicks back through its adapter's listener fields, so clicks do nothing until
 * setOnItemClickListener has been called.
 */
package com.BelriTro.AudioBibleArV2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.StringTokenizer;

class DayGridAdapter extends RecyclerView.Adapter<DayGridAdapter.ProgressItemViewHolder> {

    private final CharSequence[] mItems;
    private OnItemClickListener mListener;
    private OnButtonClickListener mButtonListener;
    /**
     * 1 shows one row per week. Any other value shows the days of week mMode - 2, and 54 (week 52)
     * shows only day 364.
     */
    private int mMode;
    /**
     * Hold View visibility constants, VISIBLE (0) or INVISIBLE, for each of 53 weeks and 365 days.
     */
    private int[] mWeekVisibility = new int[53];
    private int[] mDayVisibility = new int[365];
    private ProgressItemViewHolder mLastHolder;

    interface OnItemClickListener {
        void onItemClick(int index);
    }

    interface OnButtonClickListener {
        void onButtonClick(int index);
    }

    DayGridAdapter(Context context, String[] items, int mode) {
        this(items);
        mMode = mode;
        Arrays.fill(mDayVisibility, ImageView.INVISIBLE);
        Arrays.fill(mWeekVisibility, ImageView.INVISIBLE);
        // The stored string must hold at least 365 comma-separated integers, since one token is
        // read per day and a shorter string throws.
        if (App.getProgressStore().getDaysCompleted() != "") {
            StringTokenizer tokenizer = new StringTokenizer(App.getProgressStore().getDaysCompleted(), ",");
            for (int i = 0; i < mDayVisibility.length; i++)
                mDayVisibility[i] = Integer.parseInt(tokenizer.nextToken());
            // Week 52 holds a single day, 364, so its tick follows that day alone.
            if (mDayVisibility[364] == 0)
                mWeekVisibility[52] = ImageView.VISIBLE;
            // Weeks 0 to 51 span days 0 to 363. A week's tick turns visible only when every day it
            // checks holds 0, which is View.VISIBLE; week 2, for instance, checks days 14 to 20.
            for (int i = 0; i < mWeekVisibility.length - 1; i++) {
                if (mDayVisibility[i * 7] != 0 ||
                        mDayVisibility[i * 7 + 1] != 0 ||
                        mDayVisibility[i * 7 + 2] != 0 ||
                        mDayVisibility[i * 7 + 1] != 0 ||
                        mDayVisibility[i * 7 + 3] != 0 ||
                        mDayVisibility[i * 7 + 4] != 0 ||
                        mDayVisibility[i * 7 + 5] != 0 ||
                        mDayVisibility[i * 7 + 6] != 0)
                    continue;
                else mWeekVisibility[i] = ImageView.VISIBLE;
            }
        } else {
            Arrays.fill(mDayVisibility, ImageView.INVISIBLE);
            Arrays.fill(mWeekVisibility, ImageView.INVISIBLE);
        }
    }

    private DayGridAdapter(CharSequence[] items) {
        mItems = items;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ProgressItemViewHolder holder, int index) {
        holder.mTitle.setText(mItems[index]);
        holder.mButton.setTag(index);
        if (mMode == 1) {
            holder.mButton.setVisibility(mWeekVisibility[index]);
        } else {
            // Maps a row to its day: mode 4 is week 2, so row 3 shows day 2 * 7 + 3 = 17. Mode 54
            // reads day 364 directly.
            if (mMode - 2 == 52)
                holder.mButton.setVisibility(mDayVisibility[364]);
            else
                holder.mButton.setVisibility(mDayVisibility[index + ((mMode - 2) * 7)]);
        }
    }

    @Override
    public ProgressItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_customlistitem, parent, false);
        ProgressItemViewHolder holder = new ProgressItemViewHolder(view, this);
        this.mLastHolder = holder;
        return holder;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.length;
    }

    static class ProgressItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final DayGridAdapter mAdapter;
        final TextView mTitle;
        final ImageView mButton;

        ProgressItemViewHolder(View itemView, DayGridAdapter adapter) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.md_title);
            mButton = itemView.findViewById(R.id.md_button);
            // Theme mode 1 picks the dark tick drawable. The visibility set during binding decides
            // whether the tick shows.
            if (App.getProgressStore().getThemeMode() == 1) {
                mButton.setImageResource(R.drawable.progress_dark);
            } else {
                mButton.setImageResource(R.drawable.completedprogress);
            }
            mAdapter = adapter;
            itemView.setOnClickListener(this);
            mButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no item listener set, every click is ignored, including clicks on the tick
            // image.
            if (mAdapter.mListener == null) return;
            else if (view instanceof Button) {
                // Button clicks
                mAdapter.mButtonListener.onButtonClick(getAdapterPosition());
                return;
            } else mAdapter.mListener.onItemClick(getAdapterPosition());
        }
    }
}
