package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for the grid layout: spanCount items per row.
 */
public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        // The context is ignored; only the span count is kept.
        super(spanCount);
    }
}
