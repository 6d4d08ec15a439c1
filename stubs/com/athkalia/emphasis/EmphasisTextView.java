package com.athkalia.emphasis;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the emphasis text view: a plain TextView.
 */
public class EmphasisTextView extends TextView {
    public EmphasisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
