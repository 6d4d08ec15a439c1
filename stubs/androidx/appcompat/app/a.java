package androidx.appcompat.app;

import android.app.ActionBar;

/**
 * Stand-in for the support action bar: each display option is applied to the platform bar.
 */
public class a {
    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    public void r(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void s(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void t(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    public void u(boolean useLogo) {
        bar.setDisplayUseLogoEnabled(useLogo);
    }

    public void x(boolean homeButtonEnabled) {
        bar.setHomeButtonEnabled(homeButtonEnabled);
    }
}
