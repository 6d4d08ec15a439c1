package androidx.core.view;

import android.view.Gravity;

/**
 * Stand-in for the gravity constants of the support library.
 */
public class GravityCompat {
    public static final int START = Gravity.START;
}
