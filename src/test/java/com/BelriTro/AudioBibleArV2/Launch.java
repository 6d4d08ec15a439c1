package com.BelriTro.AudioBibleArV2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the app as the launcher does and acts as the user on its views.
 */
final class Launch {
    private Launch() {
    }

    /**
     * Starts the launcher activity and waits for the first-run database setup, which begins after 4 s.
     */
    static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor(() -> App.getProgressStore().isInstalled());
        return controller;
    }

    /**
     * Runs the main looper until the condition holds, letting background work go on meanwhile.
     */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The views under root, of that class, in layout order.
     */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * The text view under root whose text is exactly text.
     */
    static TextView text(View root, CharSequence text) {
        for (TextView view : views(root, TextView.class)) {
            if (view.getText().toString().equals(text.toString())) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Taps a book card's cover on the main screen, then a chapter in the picker, and starts the
     * activity the app asked for.
     */
    static Book openBook(Activity main, String bookName, int chapter) {
        View card = (View) text(main.getWindow().getDecorView(), bookName).getParent().getParent();
        card.findViewById(R.id.img).performClick();
        text(dialogView(), main.getString(R.string.chapter) + " " + chapter).performClick();
        return started(main, Book.class);
    }

    /**
     * Starts, as the system would, the activity that from last asked for.
     */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
