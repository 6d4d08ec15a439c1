/*
 * Test helpers that start the app the way the launcher does and then act as the user by finding
 * views by text and clicking them. The helpers also drive the chapter screen's player service
 * through Robolectric controllers. The static service and bookScreen fields hold the last
 * controllers. startBook replaces service whenever the chapter screen starts it again, and
 * stopService destroys it, which tests call in their teardown.
 */
package com.BelriTro.AudioBibleArV2;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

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
    static ServiceController<MediaPlayerService> service;
    static ActivityController<Book> bookScreen;

    private Launch() {
    }

    /**
     * Starts the launcher activity and waits for the first-run database setup, which begins after 4 s.
     */
    static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Waiting for the installed flag covers the background copy that the delayed setup starts.
        waitFor(() -> App.getProgressStore().isInstalled());
        return controller;
    }

    /**
     * Runs the main looper until the condition holds, letting background work go on meanwhile.
     */
    static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 20 s, idling the main looper each time so posted results
        // from background threads get delivered. If the time runs out, the final assertion fails
        // with "timed out".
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

    /**
     * Returns the root view of the newest dialog and fails if that dialog is no longer showing.
     */
    static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Opens the drawer with the toolbar's navigation button, unless it is open, and returns its
     * navigation view.
     */
    static NavigationView drawer(MainActivity main) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        if (!navigation.isShown()) {
            // The first ImageButton under the pager toolbar is taken to be the navigation button.
            views(main.findViewById(R.id.materialViewPager), ImageButton.class).get(0).performClick();
        }
        assertTrue(navigation.isShown());
        return navigation;
    }

    /**
     * Taps the drawer row of that menu item.
     */
    static void tapDrawerItem(MainActivity main, int itemId) {
        // Clicks the parent of the title text, which is the row that carries the click handler.
        NavigationView navigation = drawer(main);
        ((View) text(navigation, navigation.getMenu().findItem(itemId).getTitle()).getParent()).performClick();
    }

    /**
     * The switch in the drawer row of that menu item.
     */
    static Switch drawerSwitch(MainActivity main, int itemId) {
        // The switch is the menu item's action view, so the cast fails for items that have no
        // switch.
        return (Switch) drawer(main).getMenu().findItem(itemId).getActionView();
    }

    /**
     * Taps a book card's cover on the main screen, then a chapter in the picker, and starts the
     * chapter screen the app asked for.
     */
    static Book openBook(Activity main, String bookName, int chapter) {
        // The card is the grandparent of its name text. Its cover opens a chapter picker whose
        // rows are the parents of "chapter N" texts.
        View card = (View) text(main.getWindow().getDecorView(), bookName).getParent().getParent();
        card.findViewById(R.id.img).performClick();
        ((View) text(dialogView(), main.getString(R.string.chapter) + " " + chapter).getParent()).performClick();
        return startBook(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Starts the chapter screen and, as the system does, runs and binds the player service it asks
     * for; every audio source plays for a minute.
     */
    static Book startBook(Intent intent) {
        // A MediaInfo of 60000 ms duration and 0 ms preparation delay lets every data source
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MediaPlayerService> next = Robolectric.buildService(MediaPlayerService.class);
        // The new service's binder is registered before the activity is built, so the activity's
        // bindService call during setup gets this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), next.get().onBind(null));
        bookScreen = Robolectric.buildActivity(Book.class, intent).setup();
        Book book = bookScreen.get();
        Intent start = shadowOf(app).getNextStartedService();
        // Only when the screen asked to start the service is the old one destroyed and the bound
        // instance driven with the start intent, using startId 1. Otherwise the previous service
        // stays in place.
        if (start != null) {
            stopService();
            service = next.withIntent(start).create().startCommand(0, 1);
        }
        return book;
    }

    /**
     * Destroys the player service, as the system does once it has stopped.
     */
    static void stopService() {
        // Destroys the service only when one exists, and clears the field so a second call does
        // nothing.
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /**
     * Takes the device off the network.
     */
    static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the default network inactive, so the app's connectivity checks see no network.
        shadowOf(connectivity).setDefaultNetworkActive(false);
    }
}
