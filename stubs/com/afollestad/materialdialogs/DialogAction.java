/*
 * Stand-in for the material-dialogs library's DialogAction enum: written from what this app calls,
 * it names the three action buttons a MaterialDialog can show.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
