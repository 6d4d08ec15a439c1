/*
 * Stand-in for the material-dialogs library's DialogUtils: written from what this app calls, it
 * resolves a colour attribute through a context's theme.
 */
package com.afollestad.materialdialogs.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DialogUtils {
    /** Returns the colour the attribute resolves to in the context's theme, or 0 when missing. */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        try {
            return value.resourceId != 0 ? context.getColor(value.resourceId) : 0;
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }
}
