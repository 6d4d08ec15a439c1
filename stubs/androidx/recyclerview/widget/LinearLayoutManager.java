package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for the list layout: one item per row.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
        // The context is ignored, and items always stack vertically, one per row.
        super(1);
    }

    LinearLayoutManager(int spanCount) {
        super(spanCount);
    }
}
