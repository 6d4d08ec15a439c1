/*
 * Stand-in for the material-dialogs library's Theme enum: written from what this app calls, it
 * chooses light or dark default colours for a MaterialDialog.
 */
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT, DARK
}
