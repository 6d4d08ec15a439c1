/*
 * Stand-in for the material-dialogs library's MDButton: written from what this app calls, it is
 * the plain button a MaterialDialog uses for each of its actions.
 */
package com.afollestad.materialdialogs.internal;

import android.content.Context;
import android.widget.Button;

public class MDButton extends Button {
    public MDButton(Context context) {
        super(context);
    }
}
