package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.BelriTro.AudioBibleArV2.R;

/**
 * Stand-in for the material navigation view: the app:headerLayout header over one row per item of
 * the app:menu menu, each row with its title and action view; a tapped row goes to the listener.
 */
public class NavigationView extends FrameLayout {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final LinearLayout column;
    private final View header;
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int headerLayout = 0;
        int menuResource = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeNameResource(i) == R.attr.headerLayout) {
                headerLayout = attrs.getAttributeResourceValue(i, 0);
            } else if (attrs.getAttributeNameResource(i) == R.attr.menu) {
                menuResource = attrs.getAttributeResourceValue(i, 0);
            }
        }
        ScrollView scrollView = new ScrollView(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(column);
        addView(scrollView);
        // Both attributes are required here, because inflating resource 0 throws, while the
        // library's view simply omits a missing header or menu.
        header = LayoutInflater.from(context).inflate(headerLayout, column, false);
        column.addView(header);
        menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuResource, menu);
    }

    public Menu getMenu() {
        return menu;
    }

    public View getHeaderView(int index) {
        return header;
    }

    /**
     * Ignored, and rows here show no icons, where the library shows each item's icon with this
     * tint.
     */
    public void setItemIconTintList(ColorStateList tint) {
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The rows are made when the view is shown, after the caller has set the items' action views.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        column.removeViews(1, column.getChildCount() - 1);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(padding, padding / 2, padding, padding / 2);
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            View actionView = item.getActionView();
            if (actionView != null) {
                if (actionView.getParent() != null) {
                    ((ViewGroup) actionView.getParent()).removeView(actionView);
                }
                row.addView(actionView);
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The returned flag is ignored, so no row is marked checked, unlike the
                        // library.
                        listener.onNavigationItemSelected(item);
                    }
                }
            });
            column.addView(row);
        }
    }
}
