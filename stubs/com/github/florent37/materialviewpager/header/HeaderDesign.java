package com.github.florent37.materialviewpager.header;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the pager header's design of one page: a colour resource and an image.
 */
public class HeaderDesign {
    public final int colorRes;
    public final Drawable drawable;

    private HeaderDesign(int colorRes, Drawable drawable) {
        this.colorRes = colorRes;
        this.drawable = drawable;
    }

    public static HeaderDesign fromColorResAndDrawable(int colorRes, Drawable drawable) {
        return new HeaderDesign(colorRes, drawable);
    }
}
