/*
 * Binds a list of titles to rows built from the same item layout as DayGridAdapter, with the tick
 * image hidden. Unlike that adapter it keeps no progress data: the context and mode arguments are
 * ignored. Binding sets only the title and a tag holding the row index. Clicks go from each holder
 * to the adapter's item listener.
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

class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ItemViewHolder> {

    private final CharSequence[] mItems;
    private OnItemClickListener mItemListener;
    private OnButtonClickListener mButtonListener;
    private ItemViewHolder mLastHolder;

    interface OnItemClickListener {
        void onItemClick(int index);
    }

    interface OnButtonClickListener {
        void onButtonClick(int index);
    }

    SimpleAdapter(Context context, String[] items, int mode) {
        this(items);
    }

    private SimpleAdapter(CharSequence[] items) {
        mItems = items;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ItemViewHolder holder, int index) {
        holder.mTitle.setText(mItems[index]);
        // The tag on the image view carries the position it was bound to.
        holder.mButton.setTag(index);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_customlistitem, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view, this);
        this.mLastHolder = holder;
        return holder;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        mItemListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.length;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final SimpleAdapter mAdapter;
        final TextView mTitle;
        final ImageView mButton;

        ItemViewHolder(View itemView, SimpleAdapter adapter) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.md_title);
            mButton = itemView.findViewById(R.id.md_button);
            if (App.getProgressStore().getThemeMode() == 1) {
                mButton.setImageResource(R.drawable.progress_dark);
            } else {
                mButton.setImageResource(R.drawable.completedprogress);
            }
            // Hidden once at creation. onBindViewHolder never changes it, so a recycled holder's
            // tick stays hidden.
            mButton.setVisibility(ImageView.INVISIBLE);
            mAdapter = adapter;
            itemView.setOnClickListener(this);
            mButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped until setOnItemClickListener has supplied a listener.
            if (mAdapter.mItemListener == null) return;
            else if (view instanceof Button) {
                // Button clicks
                mAdapter.mButtonListener.onButtonClick(getAdapterPosition());
                return;
            } else mAdapter.mItemListener.onItemClick(getAdapterPosition());
        }
    }
}
