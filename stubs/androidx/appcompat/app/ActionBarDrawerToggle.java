/*
 * The toolbar's navigation button toggles the start drawer, and the close description is ignored,
 * unlike in the support toggle.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Stand-in for the drawer toggle: the toolbar's navigation button opens and closes the drawer.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescription;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        this(activity, drawerLayout, null, openDescription, closeDescription);
    }

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription, int closeDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescription = openDescription;
    }

    public void syncState() {
        if (toolbar == null) {
            return;
        }
        // A fixed platform icon replaces the support toggle's animated drawer indicator.
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        if (openDescription != 0) {
            toolbar.setNavigationContentDescription(activity.getString(openDescription));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }
}
