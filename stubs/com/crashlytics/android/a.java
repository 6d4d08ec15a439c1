package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash reporter: messages go to the log only.
 */
public class a {
    public static void v(String message) {
        Log.e("Crashlytics", message);
    }
}
