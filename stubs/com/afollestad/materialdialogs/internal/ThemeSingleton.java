/*
 * Stand-in for the material-dialogs library's ThemeSingleton: written from what this app calls, it
 * is one shared holder of default dialog colours, of which only widgetColor is kept.
 */
package com.afollestad.materialdialogs.internal;

public class ThemeSingleton {
    private static final ThemeSingleton INSTANCE = new ThemeSingleton();

    public int widgetColor;

    public static ThemeSingleton get() {
        return INSTANCE;
    }
}
