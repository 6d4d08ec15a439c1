/*
 * Stand-in for the material-dialogs library's GravityEnum: written from what this app calls, it
 * picks where a MaterialDialog's title sits and maps that to an android.view.Gravity value.
 */
package com.afollestad.materialdialogs;

import android.view.Gravity;

public enum GravityEnum {
    START(Gravity.START), CENTER(Gravity.CENTER_HORIZONTAL), END(Gravity.END);

    final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}
