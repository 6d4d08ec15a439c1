/*
 * Robolectric tests of the launcher screen. They cover first-run and version-triggered database
 * setup, the two book lists, the drawer switches and links, the data reset, card progress and the
 * interstitial counter. Most tests start through Launch.main, which returns after installation.
 * The tests check the app's state through App.getProgressStore(), the database files and the
 * intents the activity started. The player service started by a chapter screen is destroyed after
 * every test.
 */
package com.BelriTro.AudioBibleArV2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import android.util.TypedValue;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.internal.MDButton;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @After
    public void stop() {
        Launch.stopService();
    }

    private static File database(String name) {
        // Points to a database file in the app's private databases folder, so a test can check
        // whether it exists or open it directly.
        return new File(App.getAppContext().getApplicationInfo().dataDir + "/databases/" + name);
    }

    @Test
    public void firstRunCopiesBothDatabasesAfterFourSeconds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The controller is recreated after 3 s and then idled 3 s more. No dialog may have
        // appeared at that point, because the 4 s delay restarts with the new instance.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A rotation starts the wait again.
        controller.recreate();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(null, ShadowDialog.getLatestDialog());
        // One more second completes the 4 s after the recreate, and the loading dialog appears.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertEquals(controller.get().getString(R.string.Loading_dialogue_title), shadowOf((ProgressDialog) loading).getTitle());

        Launch.waitFor(() -> App.getProgressStore().isInstalled());
        assertFalse(loading.isShowing());
        assertEquals(controller.get().getString(R.string.app_is_ready), ShadowToast.getTextOfLatestToast());
        assertEquals(2, App.getProgressStore().getDbVersion());
        for (String name : new String[]{"b", "b_un"}) {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database(name).getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor verses = db.rawQuery("SELECT COUNT(*) FROM Bible WHERE Verse = 1", null)) {
                verses.moveToFirst();
                // Both copies must hold one row with verse 1 per chapter, 1189 in all.
                assertEquals(1189, verses.getInt(0));
            }
        }
    }

    @Test
    public void anOlderDatabaseVersionIsSetUpAgain() {
        Launch.main();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database("b").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("UPDATE Bible SET done = 1");
        }
        // Setting the stored version below 2 makes the next start treat the installed database as
        // outdated.
        App.getProgressStore().setDbVersion(1);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Setup alone clears the installed flag and deletes "b" before the 4 s delay.
        assertFalse(App.getProgressStore().isInstalled());
        assertFalse(database("b").exists());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Launch.waitFor(() -> App.getProgressStore().isInstalled());
        assertEquals(2, App.getProgressStore().getDbVersion());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database("b").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor done = db.rawQuery("SELECT COUNT(*) FROM Bible WHERE done = 1", null)) {
            done.moveToFirst();
            // The done marks that were set on the old copy must be gone from the fresh one.
            assertEquals(0, done.getInt(0));
        }
    }

    @Test
    public void oldTestamentCardOpensTheChosenChapter() {
        MainActivity main = Launch.main().get();
        RecyclerView list = OldTestamentFragment.recyclerView;
        assertEquals(39, list.getAdapter().getItemCount());
        assertTrue(Launch.text(list, "راعوث").isShown());

        Book book = Launch.openBook(main, "راعوث", 3);
        assertEquals(8, book.bookIndex);
        assertEquals(3, book.chapterIndex);
        assertEquals("راعوث", book.bookNameTitle.getText().toString());
        assertEquals(main.getString(R.string.Chapter) + " 3", book.chapterTitle.getText().toString());
    }

    @Test
    public void newTestamentTabShowsItsCardsAndHiddenAdSlots() {
        MainActivity main = Launch.main().get();
        Launch.text(main.getWindow().getDecorView(), main.getString(R.string.new_testament)).performClick();
        RecyclerView list = NewTestamentFragment.recyclerView;
        assertTrue(list.isShown());
        // The list holds 31 items, which includes 4 ad slots. Offline they stay GONE.
        assertEquals(31, list.getAdapter().getItemCount());
        List<TemplateView> adSlots = Launch.views(list, TemplateView.class);
        assertEquals(4, adSlots.size());
        for (TemplateView slot : adSlots) {
            assertEquals(View.GONE, slot.getVisibility());
        }

        Book book = Launch.openBook(main, "يوحنا", 2);
        assertEquals(43, book.bookIndex);
        assertEquals(2, book.chapterIndex);
        assertTrue(book.bibleTextView.getText().toString().contains("نص تجريبي من سفر يوحنا"));
    }

    @Test
    public void gridSwitchChangesBothTabsAndIsKeptForTheNextStart() {
        MainActivity main = Launch.main().get();
        Launch.drawerSwitch(main, R.id.GridListLayout).performClick();
        assertEquals(1, App.getProgressStore().getLayout());
        assertTrue(OldTestamentFragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(NewTestamentFragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        View genesis = Launch.text(OldTestamentFragment.recyclerView, "التكوين");
        View exodus = Launch.text(OldTestamentFragment.recyclerView, "الخروج");
        // In grid mode the two cards share their third ancestor.
        assertEquals(genesis.getParent().getParent().getParent(), exodus.getParent().getParent().getParent());

        // The second activity must read the stored layout value and start in grid mode.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(OldTestamentFragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        View card = (View) Launch.text(OldTestamentFragment.recyclerView, "الخروج").getParent().getParent();
        TextView progress = card.findViewById(R.id.progress_txt);
        // The card's progress text must be shown, non-empty and wide enough for its whole text.
        assertTrue(progress.isShown() && progress.getWidth() >= progress.getPaint().measureText(progress.getText().toString()) && progress.length() > 0);
        View download = card.findViewById(R.id.btnMore);
        int[] cardAt = new int[2];
        int[] downloadAt = new int[2];
        card.getLocationInWindow(cardAt);
        download.getLocationInWindow(downloadAt);
        // The download button must lie horizontally inside its card.
        assertTrue(downloadAt[0] >= cardAt[0] && downloadAt[0] + download.getWidth() <= cardAt[0] + card.getWidth());
        Switch grid = Launch.drawerSwitch(next, R.id.GridListLayout);
        assertTrue(grid.isChecked());
        grid.performClick();
        assertEquals(0, App.getProgressStore().getLayout());
        assertFalse(OldTestamentFragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertFalse(NewTestamentFragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void darkModeSwitchRecreatesTheScreenInTheDarkTheme() {
        ActivityController<MainActivity> controller = Launch.main();
        MainActivity light = controller.get();
        Launch.drawerSwitch(light, R.id.Dark_mode).performClick();
        // Idling lets the recreation that the switch posted happen. The controller then holds a
        // new activity instance.
        ShadowLooper.idleMainLooper();
        assertEquals(1, App.getProgressStore().getThemeMode());
        MainActivity dark = controller.get();
        assertTrue(dark != light);
        assertEquals(dark.getColor(R.color.md_grey_900), themeColor(dark, android.R.attr.colorPrimary));
        assertTrue(Launch.drawerSwitch(dark, R.id.Dark_mode).isChecked());

        Launch.drawerSwitch(dark, R.id.Dark_mode).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, App.getProgressStore().getThemeMode());
        assertEquals(dark.getColor(R.color.colorPrimary), themeColor(controller.get(), android.R.attr.colorPrimary));
    }

    @Test
    public void backgroundMusicSwitchPicksTheAudioAChapterPlays() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every player the app creates, so the test can read the data source of the latest
        // one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = Launch.main().get();
        Switch music = Launch.drawerSwitch(main, R.id.BGMusic_mode);
        assertTrue(music.isChecked());
        music.performClick();
        assertEquals(0, App.getProgressStore().getMuteMusic());
        Launch.openBook(main, "راعوث", 2);
        // Switching the music off stores 0, and the chapter then plays from media_uri. Switching
        // it back on stores 1, and the chapter plays from media_uri2.
        assertEquals(DataSource.toDataSource(App.transform(main.getString(R.string.media_uri)) + "8/2.mp3"),
                players.get(players.size() - 1).getDataSource());

        music.performClick();
        assertEquals(1, App.getProgressStore().getMuteMusic());
        Launch.openBook(main, "راعوث", 2);
        assertEquals(DataSource.toDataSource(App.transform(main.getString(R.string.media_uri2)) + "8/2.mp3"),
                players.get(players.size() - 1).getDataSource());
    }

    @Test
    public void drawerLinksOpenTheirPages() {
        MainActivity main = Launch.main().get();
        ShadowActivity screen = shadowOf(main);

        Launch.tapDrawerItem(main, R.id.nav_camera);
        // While the other app is not installed, the item first shows a dialog. Agreeing opens its
        // store page.
        Launch.text(Launch.dialogView(), main.getString(R.string.agree)).performClick();
        assertEquals("market://details?id=com.BelriTro.tafser", screen.getNextStartedActivity().getDataString());
        PackageInfo tafsir = new PackageInfo();
        tafsir.packageName = "com.BelriTro.tafser";
        shadowOf(main.getPackageManager()).installPackage(tafsir);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage("com.BelriTro.tafser");
        ResolveInfo tafsirActivity = new ResolveInfo();
        tafsirActivity.activityInfo = new ActivityInfo();
        tafsirActivity.activityInfo.packageName = "com.BelriTro.tafser";
        tafsirActivity.activityInfo.name = "com.BelriTro.tafser.Main";
        // Once the package is installed and has an activity for this intent, the same item starts
        // that app directly with no dialog.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(launcher, tafsirActivity);
        Launch.tapDrawerItem(main, R.id.nav_camera);
        assertEquals("com.BelriTro.tafser", screen.getNextStartedActivity().getComponent().getPackageName());

        Launch.tapDrawerItem(main, R.id.nav_gallery);
        assertEquals("https://www.social.example/publisher-page", screen.getNextStartedActivity().getDataString());

        Launch.tapDrawerItem(main, R.id.nav_slideshow);
        assertEquals("market://details?id=com.BelriTro.AudioBibleArV2", screen.getNextStartedActivity().getDataString());

        Launch.tapDrawerItem(main, R.id.nav_share);
        Intent chooser = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.Share_context)));
        // Choosing share also closes the drawer.
        assertFalse(main.findViewById(R.id.nav_view).isShown());

        // Without an app store the rate link does nothing.
        shadowOf(main.getApplication()).checkActivities(true);
        Launch.tapDrawerItem(main, R.id.nav_slideshow);
        assertFalse(main.findViewById(R.id.nav_view).isShown());
    }

    @Test
    public void resetDataClearsDoneMarksAndThePlan() {
        // In the dark theme the dialog has a light label and a dark, translucent one.
        App.getProgressStore().setThemeMode(1);
        // The dark theme is stored before the launch, so the screen starts dark.
        ActivityController<MainActivity> controller = Launch.main();
        MainActivity main = controller.get();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database("b").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("UPDATE Bible SET done = 1 WHERE Book = 8");
            db.execSQL("UPDATE bible_plans SET done = 2 WHERE id < 10");
        }
        App.getProgressStore().setPlanStartDate("1/1/2026");
        App.getProgressStore().setTime("7:30");

        Launch.tapDrawerItem(main, R.id.reset_data);
        TextView agree = Launch.text(Launch.dialogView(), main.getString(R.string.agree));
        // The agree label must be white, and every visible button must reach a contrast ratio of
        // at least 4.5 against its face.
        assertEquals(Color.WHITE, agree.getCurrentTextColor());
        for (MDButton button : Launch.views(Launch.dialogView(), MDButton.class)) {
            if (button.isShown()) {
                assertTrue(contrast(button.getCurrentTextColor(), ((ColorDrawable) button.getBackground()).getColor()) >= 4.5);
            }
        }
        agree.performClick();
        ShadowLooper.idleMainLooper();
        // Confirming recreates the activity, clears the plan start date and the stored time, and
        // clears every done mark in both tables.
        assertTrue(controller.get() != main);
        assertEquals("", App.getProgressStore().getPlanStartDate());
        // The preferences file name begins with a space and must be read exactly as written.
        assertEquals("", main.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", 0).getString("time", null));
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database("b").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor done = db.rawQuery("SELECT (SELECT COUNT(*) FROM Bible WHERE done = 1), (SELECT COUNT(*) FROM bible_plans WHERE done > 0)", null)) {
            done.moveToFirst();
            assertEquals(0, done.getInt(0));
            assertEquals(0, done.getInt(1));
        }
    }

    @Test
    public void aChapterMarkedReadIsCountedOnItsCardOnReturn() {
        Launch.offline();
        Launch.main();
        // The first launch only installs the databases. The second activity is the one the test
        // drives through pause, stop, restart and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        String progress = main.getString(R.string.progress_card_view);
        View ruth = (View) Launch.text(main.getWindow().getDecorView(), "راعوث").getParent();
        // The card shows read and total chapters, and this book has 4 chapters.
        assertEquals(progress + " 0/4", ((TextView) ruth.findViewById(R.id.progress_txt)).getText().toString());
        Book book = Launch.openBook(main, "راعوث", 2);
        // The main screen is stopped while the chapter is marked read. Its card must refresh on
        // restart, not only when it is created.
        controller.pause().stop();
        book.findViewById(R.id.fab).performClick();
        book.finish();
        controller.restart().resume();
        main = controller.get();
        View card = (View) Launch.text(main.getWindow().getDecorView(), "راعوث").getParent();
        assertEquals(progress + " 1/4", ((TextView) card.findViewById(R.id.progress_txt)).getText().toString());
    }

    @Test
    public void everySixthCountedActionRequestsANewInterstitialAndSkipsTwo() {
        MainActivity main = Launch.main().get();
        Switch grid = Launch.drawerSwitch(main, R.id.GridListLayout);
        // The first count may be cut short by actions counted during launch. After that the ad is
        // replaced again after exactly 4 clicks.
        assertTrue(clicksUntilNewInterstitial(main, grid) <= 6);
        assertEquals(4, clicksUntilNewInterstitial(main, grid));
    }

    /**
     * Clicks the grid switch until interstitialAd refers to a new object, and returns the number
     * of clicks. It stops at 10, so a counter that never fires makes the assertions fail instead
     * of looping forever.
     */
    private static int clicksUntilNewInterstitial(MainActivity main, Switch grid) {
        InterstitialAd shown = main.interstitialAd;
        int clicks = 0;
        while (main.interstitialAd == shown && clicks < 10) {
            grid.performClick();
            clicks++;
        }
        return clicks;
    }

    /** The contrast ratio of a label, laid over its face, to that face. */
    private static double contrast(int label, int face) {
        // Blends the label into the face by its alpha, then returns (lighter luminance + 0.05) /
        // (darker luminance + 0.05). For example, opaque white on black gives 1.05 / 0.05 = 21.
        float alpha = Color.alpha(label) / 255f;
        int shown = Color.rgb(Math.round(Color.red(label) * alpha + Color.red(face) * (1 - alpha)),
                Math.round(Color.green(label) * alpha + Color.green(face) * (1 - alpha)),
                Math.round(Color.blue(label) * alpha + Color.blue(face) * (1 - alpha)));
        double lighter = Math.max(Color.luminance(shown), Color.luminance(face)) + 0.05;
        return lighter / (Math.min(Color.luminance(shown), Color.luminance(face)) + 0.05);
    }

    private static int themeColor(MainActivity activity, int attr) {
        TypedValue value = new TypedValue();
        // References are resolved, so data holds the final colour value and not a resource id.
        activity.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}

