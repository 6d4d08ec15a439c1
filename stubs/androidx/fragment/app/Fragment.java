package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support fragment: a page whose view its FragmentManager creates in the
 * activity, and which hears when the activity resumes.
 */
public class Fragment {
    Context context;

    public Context getContext() {
        return context;
    }

    /**
     * Only onCreateView and onResume are ever called here; no other lifecycle step runs.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
    }
}
