package androidx.core.app;

import android.app.Activity;

/**
 * Stand-in for the support activity helpers: the platform permission request.
 */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the platform method with no API-level check, unlike ActivityCompat.
        activity.requestPermissions(permissions, requestCode);
    }
}
