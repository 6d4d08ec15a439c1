package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the recycler view: a scrolling column that creates and binds a holder for every
 * item of its adapter and lays them out in rows of its layout manager's span count.
 */
public class RecyclerView extends ScrollView {
    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public final void notifyDataSetChanged() {
            // Rebinds and lays out every item at once, where the library waits for its next layout
            // pass.
            if (recyclerView != null) {
                recyclerView.bindItems();
                recyclerView.arrangeItems();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        final int spanCount;

        LayoutManager(int spanCount) {
            this.spanCount = spanCount;
        }
    }

    private final LinearLayout column;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        arrangeItems();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        // A null adapter fails below with a NullPointerException, unlike the library, which
        // accepts null to clear the list.
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        dropHolders(0);
        this.adapter = adapter;
        adapter.recyclerView = this;
        bindItems();
        arrangeItems();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    private void dropHolders(int from) {
        while (holders.size() > from) {
            ViewHolder holder = holders.remove(holders.size() - 1);
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Binds every position again, creating a holder where the position has none of its type.
     */
    @SuppressWarnings("unchecked")
    private void bindItems() {
        // Every item gets its own holder and view, created up front and never recycled, unlike the
        // library, which creates holders only for rows in view and reuses them.
        int count = adapter.getItemCount();
        dropHolders(count);
        for (int i = 0; i < count; i++) {
            int viewType = adapter.getItemViewType(i);
            if (i == holders.size() || holders.get(i).viewType != viewType) {
                ViewHolder holder = adapter.onCreateViewHolder(column, viewType);
                holder.viewType = viewType;
                if (i == holders.size()) {
                    holders.add(holder);
                } else {
                    adapter.onViewDetachedFromWindow(holders.set(i, holder));
                }
            }
            holders.get(i).position = i;
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    private void arrangeItems() {
        column.removeAllViews();
        // Items still animating would be drawn again where they were; they are shown anew below.
        column.clearDisappearingChildren();
        if (layoutManager == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < holders.size(); i++) {
            View itemView = holders.get(i).itemView;
            if (itemView.getParent() != null) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            if (layoutManager.spanCount == 1) {
                column.addView(itemView);
                continue;
            }
            if (i % layoutManager.spanCount == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(layoutManager.spanCount);
                column.addView(row);
            }
            row.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
