package androidx.core.content;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

/**
 * Stand-in for the support context helpers, handing on to the platform.
 */
public class ContextCompat {
    public static int getColor(Context context, int id) {
        // Goes through Resources without the theme, unlike ContextCompat, which uses the
        // theme-aware context.getColor.
        return context.getResources().getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
