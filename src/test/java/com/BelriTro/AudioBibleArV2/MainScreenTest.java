package com.BelriTro.AudioBibleArV2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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
}
