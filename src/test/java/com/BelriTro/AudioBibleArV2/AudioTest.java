/*
 * Drives playback end to end under Robolectric: it launches MainActivity, opens a book chapter and
 * checks what MediaPlayerService and the shadowed MediaPlayer do. A create listener, set before
 * each launch, records every player's shadow, and player() always looks at the newest one.
 * Controls arrive from the player dialog, from notification action intents, from media-button
 * intents delivered as start commands, from broadcasts and from system shadows. Each test finishes
 * by stopping the service so the next one starts fresh.
 */
package com.BelriTro.AudioBibleArV2;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /**
     * Filled in creation order by the create listener, so the last entry belongs to the newest
     * player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MainActivity main;

    @Before
    public void start() {
        // Registered before launching, so the player created for the first chapter is captured
        // too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        main = Launch.main().get();
    }

    @After
    public void stop() {
        // Runs after every test, including failed ones.
        Launch.stopService();
    }

    private ShadowMediaPlayer player() {
        // Throws IndexOutOfBoundsException if no player has been created yet.
        return players.get(players.size() - 1);
    }

    private static String source(String base, int book, int chapter) {
        // Base "NM" selects media_uri2 and anything else media_uri. Example: ("NM", 8, 2) is the
        // transformed media_uri2 followed by "8/2.mp3".
        return App.transform(App.getAppContext().getString(base.equals("NM") ? R.string.media_uri2 : R.string.media_uri)) + book + "/" + chapter + ".mp3";
    }

    private static Notification mediaNotification() {
        // The tests expect null here once the service has removed notification 101.
        return shadowOf((NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    /**
     * Opens the chapter, waits until it plays and opens the player dialog.
     */
    private Book play(String bookName, int chapter) {
        Book book = Launch.openBook(main, bookName, chapter);
        // Waits for both the player reaching STARTED and the screen's private isPrepared flag,
        // read through reflection.
        Launch.waitFor(() -> player().getState() == ShadowMediaPlayer.State.STARTED
                && ReflectionHelpers.<Boolean>getField(book, "isPrepared"));
        book.findViewById(R.id.play).performClick();
        return book;
    }

    private static void tapInPlayer(int id) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Delivers a start command as the system does for a started service.
     */
    private static void deliverStart(Intent intent) {
        // Start flags 0 and start id 2, followed by idling so posted work runs.
        Launch.service.withIntent(intent).startCommand(0, 2);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playStreamsTheChapterWithProgressAndMediaNotification() {
        Book book = play("راعوث", 2);
        // The chapter opened is expected to stream as book 8, chapter 2 from the NM base.
        assertEquals(DataSource.toDataSource(source("NM", 8, 2)), player().getDataSource());
        Notification foreground = shadowOf(Launch.service.get()).getLastForegroundNotification();
        assertEquals("AudiBible_channel", foreground.getChannelId());

        Notification media = mediaNotification();
        assertEquals("راعوث", media.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(book.getString(R.string.Chapter) + " 2", media.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Three actions, all shown in the compact view at indices 0, 1 and 2.
        assertArrayEquals(new int[]{0, 1, 2}, media.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
        assertTrue(media.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION) instanceof MediaSession.Token);
        assertEquals(3, media.actions.length);
        assertTrue(media.getLargeIcon() != null);

        // Example: a 60000 ms duration appears on the total label as "1:0", minutes and then
        // seconds.
        Launch.waitFor(() -> App.getProgressStore().getDuration() == 60000);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        Launch.waitFor(() -> ((TextView) dialog.getCustomView().findViewById(R.id.slidepanel_time_total)).getText().toString().equals("1:0"));
        // After 5 seconds of idle time, the stored position should have passed 5000 ms.
        Launch.waitFor(() -> App.getProgressStore().getPosition() >= 5000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A position under one minute shows as "0:" followed by seconds.
        assertTrue(((TextView) dialog.getCustomView().findViewById(R.id.slidepanel_time_progress)).getText().toString().startsWith("0:"));
        assertTrue(((SeekBar) dialog.getCustomView().findViewById(R.id.audio_progress_control)).getProgress() >= 5000);
    }

    /**
     * The live threads that run code of the player service.
     */
    private static Set<Thread> progressThreads() {
        // Takes a live snapshot: a thread counts only while a frame from a class nested in
        // MediaPlayerService is on its stack.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(MediaPlayerService.class.getName() + "$")))
                .map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    @Test
    public void pauseAndResumeFromTheDialogTheNotificationAndAHeadset() {
        // Threads already running before playback are excluded when the count is made at the end.
        Set<Thread> earlier = progressThreads();
        play("راعوث", 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tapInPlayer(R.id.btn_play);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        // Action 1 is play/pause. Its icon switches to play while paused.
        assertEquals(android.R.drawable.ic_media_play, mediaNotification().actions[1].icon);

        // Delivers the action's saved intent as a start command, the way tapping the notification
        // would.
        deliverStart(shadowOf(mediaNotification().actions[1].actionIntent).getSavedIntent());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(android.R.drawable.ic_media_pause, mediaNotification().actions[1].icon);

        // Only key-down events are sent here, and each one toggles the player.
        deliverStart(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        deliverStart(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        // One progress thread is left: each resume ends the one before.
        Launch.waitFor(() -> {
            Set<Thread> threads = progressThreads();
            threads.removeAll(earlier);
            // Polled until exactly one new thread remains.
            return threads.size() == 1;
        });
    }

    @Test
    public void nextPreviousNewAudioAndStopDuringPlayback() {
        Book book = play("راعوث", 2);
        tapInPlayer(R.id.btn_forward);
        Launch.waitFor(() -> book.chapterIndex == 3);
        assertEquals(DataSource.toDataSource(source("NM", 8, 3)), player().getDataSource());
        // The text view is expected to show the book's name after the move.
        assertTrue(book.bibleTextView.getText().toString().contains("راعوث"));
        assertEquals(book.getString(R.string.Chapter) + " 3", mediaNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Action 0 is previous, so playback goes from chapter 3 back to 2.
        deliverStart(shadowOf(mediaNotification().actions[0].actionIntent).getSavedIntent());
        Launch.waitFor(() -> book.chapterIndex == 2);
        assertEquals(DataSource.toDataSource(source("NM", 8, 2)), player().getDataSource());

        // A press of a headset's next key comes as key down and key up.
        deliverStart(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        deliverStart(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
        // Chapter 3, not 4: the down and up pair together advance only once.
        assertEquals(DataSource.toDataSource(source("NM", 8, 3)), player().getDataSource());
        Launch.waitFor(() -> book.chapterIndex == 3);

        book.findViewById(R.id.bottombar_img_Favorite).performClick();
        MaterialDialog jump = (MaterialDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((android.widget.Spinner) jump.getCustomView().findViewById(R.id.spinner)).setSelection(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((android.widget.Spinner) jump.getCustomView().findViewById(R.id.spinner1)).setSelection(26);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((android.widget.Spinner) jump.getCustomView().findViewById(R.id.spinner2)).setSelection(21);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        jump.getActionButton(DialogAction.POSITIVE).performClick();
        // Selections 1, 26 and 21 are expected to land on book 66, chapter 22.
        Launch.waitFor(() -> book.bookIndex == 66);
        assertEquals(DataSource.toDataSource(source("NM", 66, 22)), player().getDataSource());
        // Jumping must keep the service running.
        assertFalse(shadowOf(Launch.service.get()).isStoppedBySelf());

        book.sendBroadcast(new Intent("com.BelriTro.AudioBibleArV2.ACTION_STOP"));
        ShadowLooper.idleMainLooper();
        // The stop action leaves the player IDLE and the notification showing the play icon.
        assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());
        assertEquals(android.R.drawable.ic_media_play, mediaNotification().actions[1].icon);
    }

    @Test
    public void seekBarMovesThePositionAndSpeedButtonsSetTheSpeed() {
        play("راعوث", 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.getCustomView().findViewById(R.id.audio_progress_control);
        // Calls the listener directly with fromUser true, as a drag to 30000 ms would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        ShadowLooper.idleMainLooper();
        assertEquals(30000, player().getCurrentPositionRaw());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        for (int id : new int[]{R.id.lowspeed, R.id.normalspeed, R.id.hightspeed, R.id.vhightspeed, R.id.vvhightspeed}) {
            tapInPlayer(id);
            // Each button's label, with its "x" removed, is the speed the store should then hold.
            float speed = Float.parseFloat(((TextView) dialog.getCustomView().findViewById(id)).getText().toString().replace("x", ""));
            assertEquals(speed, App.getProgressStore().getPlaybackSpeed(), 0.001);
        }
    }

    @Test
    public void chapterEndMarksItReadAndPlaysTheNext() {
        Book book = play("راعوث", 2);
        // Idling 61 seconds passes the 60000 ms duration, so the chapter completes.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // The completed and next broadcasts each hand over to a thread of their own, so the mark
        // lands on the ended chapter or, when the next one has loaded first, on that one.
        Launch.waitFor(() -> book.chapterIndex == 3 && count(book, "SELECT COUNT(*) FROM Bible WHERE Book = 8 AND done = 1") == 1
                && count(book, "SELECT SUM(done) FROM bible_plans WHERE id IN (70, 71)") == 1);
        assertEquals(DataSource.toDataSource(source("NM", 8, 3)), player().getDataSource());
        Launch.waitFor(() -> player().getState() == ShadowMediaPlayer.State.STARTED);
    }

    private static int count(Book book, String query) {
        // Opens the database file "b" read-only. Try-with-resources closes both the cursor and the
        // database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(book.getDatabasePath("b").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery(query, null)) {
            row.moveToFirst();
            return row.getInt(0);
        }
    }

    @Test
    public void aStartWithoutAPlayableChapterStopsTheService() {
        // A service started with nothing stored to play must stop itself.
        ServiceController<MediaPlayerService> nothingStored = Robolectric.buildService(MediaPlayerService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(nothingStored.get()).isStoppedBySelf());
        nothingStored.destroy();

        // This replaces the listener set in start, so players created from here on are not added
        // to players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Setting this chapter's data source throws, and the service must stop itself in response.
        ShadowMediaPlayer.addException(DataSource.toDataSource(source("NM", 8, 2)), new IOException("unreadable"));
        Launch.openBook(main, "راعوث", 2);
        assertTrue(shadowOf(Launch.service.get()).isStoppedBySelf());
    }

    @Test
    public void interruptionsPauseAndResumeAndTaskRemovalStops() {
        play("راعوث", 2);
        Context app = RuntimeEnvironment.getApplication();
        // Becoming noisy, as when headphones are unplugged, pauses playback; the play action
        // resumes it.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        deliverStart(new Intent("com.BelriTro.AudioBibleArV2.ACTION_PLAY"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        // Uses the listener from the service's last audio focus request.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the volume to 0.1, and regaining focus restores 1.
        assertEquals(0.1f, player().getLeftVolume(), 0.001);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(1f, player().getLeftVolume(), 0.001);

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback and the idle state resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        // Removing the task stops the service and clears the media notification.
        Launch.service.get().onTaskRemoved(new Intent());
        assertTrue(shadowOf(Launch.service.get()).isStoppedBySelf());
        assertNull(mediaNotification());
    }

    @Test
    public void leavingTheChapterStopsThePlayer() {
        Book book = play("راعوث", 2);
        book.onBackPressed();
        assertTrue(book.isFinishing());
        // Destroying the book screen is what stops the service.
        Launch.bookScreen.pause().stop().destroy();
        assertTrue(shadowOf(Launch.service.get()).isStoppedBySelf());
        Launch.stopService();
        assertNull(mediaNotification());
        // END means the player was released, not merely stopped.
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
        // The screen's progress updates end with it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Duration.ZERO means no task is left scheduled on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
