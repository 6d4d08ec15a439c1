package androidx.fragment.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support fragment manager: attaches fragments to its activity, makes their
 * views and passes the activity's resume on to them.
 */
public class FragmentManager {
    private final Context context;
    /**
     * Fragments stay in this list for good; nothing here removes, pauses or destroys them.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentManager(Context context) {
        this.context = context;
    }

    View add(Fragment fragment, ViewGroup container) {
        fragment.context = context;
        fragments.add(fragment);
        return fragment.onCreateView(LayoutInflater.from(context), container, null);
    }

    public void resume() {
        for (Fragment fragment : fragments) {
            fragment.onResume();
        }
    }
}
