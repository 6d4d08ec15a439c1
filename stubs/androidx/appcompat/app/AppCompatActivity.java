package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the support activity: the platform Activity with its toolbar as action bar and a
 * small fragment manager.
 */
public class AppCompatActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * The support action bar, or null when the window has none.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // Each call wraps the platform bar in a new ActionBar, where AppCompat hands back one
        // instance.
        return bar == null ? null : new ActionBar(bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.resume();
    }
}
