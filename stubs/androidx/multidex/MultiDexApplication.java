package androidx.multidex;

import android.app.Application;

/**
 * Stand-in for the multidex Application base class: the host loads every class itself.
 */
public class MultiDexApplication extends Application {
}
