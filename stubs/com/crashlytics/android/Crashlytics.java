package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash reporter: messages go to the log only.
 */
public class Crashlytics {
    public static void log(String message) {
        Log.e("Crashlytics", message);
    }
}
