/*
 * Base screen for activities with a navigation drawer. It ties the drawer to the action bar's home
 * button and lets Back close an open drawer first. The toggle is built in onStart, which runs
 * before onPostCreate, so syncState there finds it. A subclass's layout must contain a
 * DrawerLayout with id drawer_layout, because onStart and onBackPressed both look it up.
 */
package com.BelriTro.AudioBibleArV2;

import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerActivity extends AppCompatActivity {
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;

    public void onBackPressed() {
        // Close the drawer if it is open, otherwise go back
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty title, so no text shows beside the home button unless a subclass sets one.
        setTitle("");
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    protected void onResume() {
        super.onResume();
        refreshFragments();
    }

    /**
     * Runs each time the screen resumes, so subclasses can refresh what their pages show.
     */
    protected void refreshFragments() {
    }

    protected void onStart() {
        super.onStart();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Each start builds a new toggle and replaces the drawer's listener with it. The two zeros
        // are the string resource ids for its open and close descriptions.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 0, 0);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Action bar display options
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setDisplayUseLogoEnabled(false);
            supportActionBar.setHomeButtonEnabled(true);
        }
    }
}
