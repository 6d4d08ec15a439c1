package com.BelriTro.AudioBibleArV2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import android.util.TypedValue;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static File database(String name) {
        return new File(App.getAppContext().getApplicationInfo().dataDir + "/databases/" + name);
    }

    @Test
    public void firstRunCopiesBothDatabasesAfterFourSeconds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(null, ShadowDialog.getLatestDialog());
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
        App.getProgressStore().setDbVersion(1);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(App.getProgressStore().isInstalled());
        assertFalse(database("b").exists());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Launch.waitFor(() -> App.getProgressStore().isInstalled());
        assertEquals(2, App.getProgressStore().getDbVersion());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database("b").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor done = db.rawQuery("SELECT COUNT(*) FROM Bible WHERE done = 1", null)) {
            done.moveToFirst();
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
        assertEquals(genesis.getParent().getParent().getParent(), exodus.getParent().getParent().getParent());

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(OldTestamentFragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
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

    private static int themeColor(MainActivity activity, int attr) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}

