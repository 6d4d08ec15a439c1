package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the fragment pager adapter: one fragment per page, made by its manager.
 */
public abstract class FragmentStatePagerAdapter {
    private final FragmentManager manager;

    public FragmentStatePagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public View instantiateItem(ViewGroup container, int position) {
        // Returns the page's view, not the Fragment the library returns.
        return manager.add(getItem(position), container);
    }
}
