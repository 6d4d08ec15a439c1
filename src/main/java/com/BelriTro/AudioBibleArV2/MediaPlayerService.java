/*
 * Runs chapter audio playback as a bound and started Android service: it picks a book and chapter
 * from Settings, plays the downloaded MP3 if present or streams it, and keeps a media session, a
 * media-style notification and audio focus in step with the player. Control arrives three ways:
 * start intents from notification buttons through handleIntent, media-session callbacks and
 * hardware button presses, and app broadcasts caught by the receivers registered in onCreate. Most
 * of these lead into startPlayback, beginPlayback, resumePlayback, pausePlayback, playNext or
 * playPrevious. Preparation is asynchronous, so the prepared flag holds back play and pause until
 * onPrepared has run. While playing, a background thread writes duration and position to Settings
 * every second, and state changes are announced through BTS broadcasts.
 */
package com.BelriTro.AudioBibleArV2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.BelriTro.AudioBibleArV2.storage.Settings;

import java.io.File;
import java.io.IOException;

/**
 * Implements the player's and the audio manager's listener interfaces itself, so every MediaPlayer
 * built in startPlayback reports back to this one object.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Set by the user-pause paths (the pause receiver and the ACTION_PAUSE start intent) and
     * cleared by resumePlayback; call-end resume, focus regain and ducking all check it. Being
     * static, other classes can read it without binding.
     */
    public static boolean userPaused = false;
    /**
     * The local file startPlayback chose for the current chapter; its existence later decides
     * between a buffering toast and a network error, and is checked in onError.
     */
    private File currentFile;
    private MediaSessionManager mediaSessionManager;
    private MediaSessionCompat mediaSession;
    private MediaControllerCompat.TransportControls transportControls;
    /**
     * Assigned only by requestAudioFocus; onDestroy and onTaskRemoved skip giving up focus while
     * it is null.
     */
    private android.media.AudioManager audioManager;
    /**
     * Player position in milliseconds at the last pausePlayback, also written to Settings.
     */
    private int pausePosition;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    /**
     * Set when a ringing or active call pauses playback, so that only such pauses are undone when
     * the line goes idle.
     */
    private boolean interruptedByCall = false;
    /**
     * Settings written by beginPlayback's progress thread and read by seekToSavedPosition; it
     * stays null until beginPlayback first starts a player.
     */
    private Settings progressStore;
    /**
     * Cover drawable per book, indexed directly by the book index: entry 0 is a 0 placeholder and
     * books occupy indices 1 to 66. Several books share one drawable.
     */
    private Integer[] bookImages = {
            0,
            R.drawable.gensis,
            R.drawable.moses,
            R.drawable.levi,
            R.drawable.nums,
            R.drawable.duetro,
            R.drawable.joshua,
            R.drawable.judges,
            R.drawable.ruth,
            R.drawable.sam1,
            R.drawable.sam2,
            R.drawable.kings,
            R.drawable.kings,
            R.drawable.chron,
            R.drawable.chron,
            R.drawable.ezra,
            R.drawable.nehamia,
            R.drawable.ester,
            R.drawable.job,
            R.drawable.psalms,
            R.drawable.proverbs_ecclesiastes,
            R.drawable.proverbs_ecclesiastes,
            R.drawable.songs,
            R.drawable.ishia,
            R.drawable.jermiah,
            R.drawable.lamenataion,
            R.drawable.ezkial,
            R.drawable.daniel,
            R.drawable.hosea,
            R.drawable.joel,
            R.drawable.duetro,
            R.drawable.obadiah,
            R.drawable.jonah,
            R.drawable.micah,
            R.drawable.nahum,
            R.drawable.habkok,
            R.drawable.zephan,
            R.drawable.taorah,
            R.drawable.zecharia,
            R.drawable.duetro,
            R.drawable.gospels,
            R.drawable.gospels,
            R.drawable.gospels,
            R.drawable.gospels,
            R.drawable.duetro,
            R.drawable.paul,//45
            R.drawable.paul,
            R.drawable.paul,
            R.drawable.paul,
            R.drawable.paul,
            R.drawable.paul,
            R.drawable.paul,
            R.drawable.paul,
            R.drawable.paul,
            R.drawable.paul,
            R.drawable.paul,
            R.drawable.paul,
            R.drawable.paul,
            R.drawable.paul,
            R.drawable.james,
            R.drawable.peter,
            R.drawable.peter,
            R.drawable.john,
            R.drawable.john,
            R.drawable.john,
            R.drawable.duetro,
            R.drawable.john
    };
    /**
     * Book of the current chapter, copied from Settings by onStartCommand, startPlayback and the
     * play-new-audio receiver. updateMetadata reads this field, while updateNotification reads
     * Settings again.
     */
    private int bookIndex;
    /**
     * Written only by the play-new-audio receiver for its -1 check.
     */
    private int chapterIndex;
    /**
     * Resolved when the service object is constructed, so the App context must already be
     * available at that point. It is indexed with the same bookIndex as bookImages.
     */
    String[] bookNames = App.getAppContext().getResources().getStringArray(R.array.Books_Array_2_zeroStarted);
    /**
     * Chapter count per book, with the same 1-based indexing and 0 at index 0 as bookImages.
     * playNext uses it as the upper bound, so book 1 stops advancing at chapter 50.
     */
    private int[] chaptersPerBook = {
            0,
            50,
            40,
            27,
            36,
            34,
            24,
            21,
            4,
            31,
            24,
            22,
            25,
            29,
            36,
            10,
            13,
            10,
            42,
            150,
            31,
            12,
            8,
            66,
            52,
            5,
            48,
            12,
            14,
            3,
            9,
            1,
            4,
            7,
            3,
            3,
            3,
            2,
            14,
            4,
            28,
            16,
            24,
            21,
            28,
            16,
            16,
            13,
            6,
            6,
            4,
            4,
            5,
            3,
            6,
            4,
            3,
            1,
            13,
            5,
            5,
            3,
            5,
            1,
            1,
            1,
            22
    };
    /**
     * Handed to clients by onBind.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Names the newest progress thread; an older thread sees it no longer matches itself and
     * exits.
     */
    private volatile Runnable progressRunnable;
    /**
     * Static, so it is shared by every instance of the service. Permanent focus loss and onDestroy
     * set it to null, which ends the progress loops and makes each receiver do nothing.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Shared stop flag for every progress thread started by beginPlayback and resumePlayback.
     * Setting it to true ends all of them on their next one-second tick; a thread also ends once
     * progressRunnable names a newer one.
     */
    volatile boolean stopProgress = false;
    /**
     * Last percentage reported by onBufferingUpdate, starting at 0; used only by
     * seekToSavedPosition.
     */
    private int bufferedPercent = 0;
    /**
     * Set by onPrepared and cleared by the next and previous paths; play and pause requests are
     * refused with a toast while it is false.
     */
    private boolean prepared = false;

    /**
     * Applies the action of a start intent, such as those built by getActionIntent for
     * notification buttons, through transportControls, so it reaches the session callback in
     * setupMediaSession. Actions are matched ignoring case; a null intent, null action or unknown
     * action does nothing.
     */
    private void handleIntent(Intent playIntent) {
        if (playIntent != null) {
            final String action = playIntent.getAction();
            if (action != null) {
                if (action.equalsIgnoreCase("com.BelriTro.AudioBibleArV2.ACTION_PLAY")) {
                    // Before preparation finishes, a buffering toast is shown when a source can
                    // still arrive (network up or file on disk); otherwise the network error
                    // message is shown.
                    if (prepared) {
                        transportControls.play();
                    } else {
                        if (App.isNetworkAvailable() || currentFile.exists()) {
                            Toast.makeText(App.getAppContext(), R.string.Still_buffering, Toast.LENGTH_SHORT).show();
                        } else
                            App.showToast(getString(R.string.mediaPlayerNetworkErrorMessage));
                    }
                } else if (action.equalsIgnoreCase("com.BelriTro.AudioBibleArV2.ACTION_PAUSE")) {
                    if (prepared) {
                        transportControls.pause();
                        // Marking the pause as the user's keeps an ended call or regained focus
                        // from restarting playback.
                        userPaused = true;
                    } else {
                        if (App.isNetworkAvailable() || currentFile.exists()) {
                            Toast.makeText(App.getAppContext(), R.string.Still_buffering, Toast.LENGTH_SHORT).show();
                        } else
                            App.showToast(getString(R.string.mediaPlayerNetworkErrorMessage));
                    }
                } else if (action.equalsIgnoreCase("com.BelriTro.AudioBibleArV2.ACTION_NEXT")) {
                    // Clearing prepared first blocks play and pause until the following chapter
                    // has been prepared.
                    prepared = false;
                    transportControls.skipToNext();
                } else if (action.equalsIgnoreCase("com.BelriTro.AudioBibleArV2.ACTION_PREVIOUS")) {
                    prepared = false;
                    transportControls.skipToPrevious();
                } else if (action.equalsIgnoreCase("com.BelriTro.AudioBibleArV2.ACTION_STOP")) {
                    // Reaches onStop, which removes the notification and stops the service.
                    transportControls.stop();
                }
            }
        }
    }

    /**
     * Builds a fresh player for the book and chapter stored in Settings and starts asynchronous
     * preparation; playback itself begins in onPrepared. Any earlier player is reset and released
     * first, so only one exists at a time.
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            final Settings settings = new Settings(getApplicationContext());
            final int chapter = settings.getAudioIndex();
            final int book = settings.getBookIndex();
            bookIndex = book;
            String uri;
            // Example: book 1, chapter 3 gives 1_3.mp3 in the app folder, or NM/1_3.mp3 for the
            // no-music version.
            String withMusicPath = Environment.getExternalStorageDirectory() + "/Android/Data/com.BelriTro.AudioBibleArV2/" + book + "_" + chapter + ".mp3";
            String noMusicPath = Environment.getExternalStorageDirectory() + "/Android/Data/com.BelriTro.AudioBibleArV2/NM/" + book + "_" + chapter + ".mp3";
            String fileName = withMusicPath;
            final Settings progressStore = App.getProgressStore();
            final int muteMusicIndex = progressStore.getMuteMusic();
            // A stored mute-music value of 1 picks the no-music path and the media_uri2 base; any
            // other value keeps the music version.
            if (muteMusicIndex != 1) {
                uri = getString(R.string.media_uri);
            } else {
                fileName = noMusicPath;
                uri = getString(R.string.media_uri2);
            }

            // Play the downloaded file when present, otherwise stream it
            currentFile = new File(fileName);
            if (currentFile.exists()) {
                mediaPlayer.setDataSource(fileName);
            } else {
                // The stream address is the transformed base followed by book/chapter.mp3, for
                // example 1/3.mp3 for book 1 chapter 3.
                mediaPlayer.setDataSource(App.transform(uri) + book + "/" + chapter + ".mp3");
            }
        } catch (IOException e) {
            e.printStackTrace();
            stopSelf();
            return;
        }
        // Returns at once; onPrepared or onError is called later on this object.
        mediaPlayer.prepareAsync();
    }

    /**
     * Creates the media session that the rest of the class drives, publishes the first metadata,
     * and installs the callback that maps play, pause, skip and stop onto the playback methods.
     */
    private void setupMediaSession() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, a non-null mediaSessionManager means the session already
            // exists, so no second one is made; onStartCommand tests the same field.
            if (mediaSessionManager != null) return;
            mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        }
        mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
        // Because transportControls come from this session's own controller, calls such as play()
        // in handleIntent are routed back into the callback set below.
        transportControls = mediaSession.getController().getTransportControls();
        mediaSession.setActive(true);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        updateMetadata();
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            // Only passes to the superclass; seeking is done through the seek broadcast instead.
            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);
            }

            // Resumes from the position stored in Settings and switches the notification button to
            // pause.
            @Override
            public void onPlay() {
                super.onPlay();
                if (prepared) {
                    resumePlayback();
                    updateNotification(PlaybackState.PLAYING);
                } else {
                    if (App.isNetworkAvailable() || currentFile.exists()) {
                        Toast.makeText(App.getAppContext(), R.string.Still_buffering, Toast.LENGTH_SHORT).show();
                    } else
                        App.showToast(getString(R.string.mediaPlayerNetworkErrorMessage));
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                if (prepared) {
                    pausePlayback();
                    updateNotification(PlaybackState.PAUSED);
                } else {
                    if (App.isNetworkAvailable() || currentFile.exists()) {
                        Toast.makeText(App.getAppContext(), R.string.Still_buffering, Toast.LENGTH_SHORT).show();
                    } else
                        App.showToast(getString(R.string.mediaPlayerNetworkErrorMessage));
                }
            }
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                // Converts hardware key presses into this app's broadcasts, which this service's
                // own receivers handle, once per press: on its key down. Play/pause and
                // headset-hook choose pause or play from the player's current state.
                KeyEvent event = (KeyEvent) mediaButtonEvent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                if (event.getAction() != KeyEvent.ACTION_DOWN) return super.onMediaButtonEvent(mediaButtonEvent);
                if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                    // With no player, play/pause presses are dropped.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            Intent intent = new Intent("com.BelriTro.AudioBibleArV2.ACTION_PAUSE");
                            sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent("com.BelriTro.AudioBibleArV2.ACTION_PLAY");
                            sendBroadcast(intent);
                        }
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    Intent intent = new Intent("com.BelriTro.AudioBibleArV2.ACTION_NEXT");
                    sendBroadcast(intent);
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    Intent intent = new Intent("com.BelriTro.AudioBibleArV2.ACTION_PREVIOUS");
                    sendBroadcast(intent);
                }
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            // Metadata and notification are refreshed after playNext has stored the new chapter,
            // so they show it while it is still preparing.
            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                prepared = false;
                playNext();
                updateMetadata();
                updateNotification(PlaybackState.PLAYING);

            }

            // Same order as skip-to-next: clear prepared, switch chapter, then refresh metadata
            // and notification.
            @Override
            public void onSkipToPrevious() {
                prepared = false;
                super.onSkipToPrevious();
                playPrevious();
                updateMetadata();
                updateNotification(PlaybackState.PLAYING);
            }

            @Override
            public void onStop() {
                super.onStop();
                // The notification is removed before stopSelf so notification 101 does not stay
                // behind.
                cancelNotification();
                stopSelf();
            }
        });
    }

    /**
     * Pauses only a playing player, stores the pause position in Settings so resumePlayback can
     * seek back to it, and announces BTS.pause. It does not set userPaused; callers that stand for
     * a user action do that.
     */
    private void pausePlayback() {
        if (mediaPlayer == null) return;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausePosition = mediaPlayer.getCurrentPosition();
            new Settings(getApplicationContext()).setPosition(pausePosition);
            Intent intent = new Intent("com.BelriTro.AudioBibleArV2.BTS.pause");
            sendBroadcast(intent);
        }
    }

    /**
     * First start after preparation: applies the stored playback speed on Android M and later,
     * starts the player and launches a progress thread. Does nothing unless prepared and not
     * already playing.
     */
    private void beginPlayback() {
        if (mediaPlayer == null) return;

        if (!mediaPlayer.isPlaying() && prepared) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                final float playSpeed = App.getProgressStore().getPlaybackSpeed();
                try
                {
                    // A speed the player rejects is logged, and playback starts at the speed the
                    // player already has.
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playSpeed));
                }
                catch (Exception e)
                {
                    Log.e("", "setPlaySpeed: ", e);
                }
            }
            mediaPlayer.start();
            // The shared flag must be cleared before the new thread starts, or a true left by
            // playNext or playPrevious would end it on its first check.
            stopProgress = false;
            progressStore = new Settings(getApplicationContext());
            // Saves duration and position once a second while playing
            progressRunnable = new Runnable() {
                @Override
                public void run() {

                    // Exceptions, including interruption of sleep, are printed and the loop
                    // continues. Only stopProgress, a newer thread or a null player ends it.
                    while (mediaPlayer != null) {
                        try {
                            // Assigning a newer runnable to progressRunnable retires this thread
                            // on its next tick even when stopProgress stays false.
                            if (stopProgress || progressRunnable != this)
                                break;

                            // Writes only while playing, so a paused player leaves the stored
                            // position at the pause point.
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                progressStore.setDuration(mediaPlayer.getDuration());
                                progressStore.setPosition(mediaPlayer.getCurrentPosition());
                            }
                            Thread.sleep(1000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            System.out.println("interrupt exeption" + ex);
                        }
                    }
                }
            };
            new Thread(progressRunnable).start();
        }
    }

    /**
     * Wraps a start intent for this service carrying the action for the given code: 0 play, 1
     * pause, 2 next, 3 previous. The code also serves as the request code; any other code returns
     * null.
     */
    private PendingIntent getActionIntent(int code) {
        Intent intent = new Intent(this, MediaPlayerService.class);
        PendingIntent pendingIntent = null;
        switch (code) {
            case 0:
                intent.setAction("com.BelriTro.AudioBibleArV2.ACTION_PLAY");
                pendingIntent = PendingIntent.getService(this, code, intent, 0);
                return pendingIntent;
            case 1:
                intent.setAction("com.BelriTro.AudioBibleArV2.ACTION_PAUSE");
                pendingIntent = PendingIntent.getService(this, code, intent, 0);
                return pendingIntent;
            case 2:
                intent.setAction("com.BelriTro.AudioBibleArV2.ACTION_NEXT");
                pendingIntent = PendingIntent.getService(this, code, intent, 0);
                return pendingIntent;
            case 3:
                intent.setAction("com.BelriTro.AudioBibleArV2.ACTION_PREVIOUS");
                pendingIntent = PendingIntent.getService(this, code, intent, 0);
                return pendingIntent;
        }
        return pendingIntent;
    }

    /**
     * Each register method below binds one receiver field to one action; onCreate calls all of
     * them and onDestroy unregisters each receiver.
     */
    private void registerNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, intentFilter);
    }

    private void registerSpeedReceiver() {
        IntentFilter filter = new IntentFilter("com.BelriTro.AudioBibleArV2.ACTION_SPEED");
        registerReceiver(speedReceiver, filter);
    }

    private void registerNextReceiver() {
        IntentFilter nextIntentFilter = new IntentFilter("com.BelriTro.AudioBibleArV2.ACTION_NEXT");
        registerReceiver(nextReceiver, nextIntentFilter);
    }

    private void registerPauseReceiver() {
        IntentFilter pauseIntentFilter = new IntentFilter("com.BelriTro.AudioBibleArV2.ACTION_PAUSE");
        registerReceiver(pauseReceiver, pauseIntentFilter);
    }

    /**
     * PlayNewAudio makes the service reload whatever book and chapter Settings hold now.
     */
    private void registerPlayNewAudioReceiver() {
        IntentFilter filter = new IntentFilter("com.BelriTro.AudioBibleArV2.PlayNewAudio");
        registerReceiver(playNewAudioReceiver, filter);
    }

    private void registerPreviousReceiver() {
        IntentFilter filter = new IntentFilter("com.BelriTro.AudioBibleArV2.ACTION_PREVIOUS");
        registerReceiver(previousReceiver, filter);
    }

    private void registerPlayReceiver() {
        IntentFilter nextIntentFilter = new IntentFilter("com.BelriTro.AudioBibleArV2.ACTION_PLAY");
        registerReceiver(playReceiver, nextIntentFilter);
    }

    private void registerSeekReceiver() {
        IntentFilter nextIntentFilter = new IntentFilter("com.BelriTro.AudioBibleArV2.ACTION_SEEK");
        registerReceiver(seekReceiver, nextIntentFilter);
    }

    /**
     * ACTION_STOP as a broadcast only stops and resets the player; as a start intent it stops the
     * whole service through onStop.
     */
    private void registerStopReceiver() {
        IntentFilter stopIntentFilter = new IntentFilter("com.BelriTro.AudioBibleArV2.ACTION_STOP");
        registerReceiver(stopReceiver, stopIntentFilter);
    }

    /**
     * Returns whether the system granted the request; the callers ignore the result.
     */
    private boolean abandonAudioFocus() {
        int result = audioManager.abandonAudioFocus(this);
        return result == android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Removes notification 101 posted by updateNotification; the foreground notification under
     * 121658 is separate.
     */
    private void cancelNotification() {
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        manager.cancel(101);
    }

    /**
     * Also assigns audioManager, which the cleanup paths test. Asks for long-term focus on the
     * music stream; onStartCommand stops the service when it is refused.
     */
    private boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this,
                // Use the music stream.
                android.media.AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Restarts after a pause: seeks to the position stored in Settings, starts the player,
     * launches a fresh progress thread and announces BTS.play. userPaused is cleared even when the
     * player is already playing, in which case nothing else happens.
     */
    private void resumePlayback() {
        if (mediaPlayer == null) return;

        userPaused = false;

        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            final Settings settings = new Settings(getApplicationContext());
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
            // Seeking before start restores the saved place; a stored 90000 resumes 90 seconds in.
            mediaPlayer.seekTo(settings.getPosition());
            mediaPlayer.start();
            // As in beginPlayback, the flag is cleared before the thread starts.
            stopProgress = false;
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    while (mediaPlayer != null) {
                        try {
                            if (stopProgress || progressRunnable != this) {
                                break;
                            }
                            // Unlike beginPlayback's thread, this one writes on every tick whether
                            // or not the player is playing.
                            settings.setDuration(mediaPlayer.getDuration());
                            settings.setPosition(mediaPlayer.getCurrentPosition());
                            Thread.sleep(1000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            System.out.println("interrupt exeption" + ex);
                        }
                    }
                }
            };
            new Thread(progressRunnable).start();
            Intent intent = new Intent("com.BelriTro.AudioBibleArV2.BTS.play");
            sendBroadcast(intent);
        }
    }

    /**
     * Acts only on a prepared player that is currently playing, which goes on playing from the
     * new place. It reads the stored position through the progressStore field, which
     * beginPlayback sets.
     */
    private void seekToSavedPosition() {
        if (mediaPlayer == null) return;
        if (mediaPlayer != null && mediaPlayer.isPlaying() && prepared) {
            int bookmarkedPos = progressStore.getPosition();
            // Seeks only when the stored value exceeds bufferedPercent; while bufferedPercent is
            // still 0, any positive stored position qualifies.
            if (bookmarkedPos > bufferedPercent) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.seekTo(bookmarkedPos);
                mediaPlayer.start();
            }
        }
    }

    /**
     * Moves to the following chapter of the same book and starts preparing it; the book index is
     * never changed. At the last chapter the index stays put and that chapter loads again, for
     * example book 8, with 4 chapters, stays at chapter 4.
     */
    private void playNext() {
        // Stops the running progress thread before the indices change, so it no longer writes the
        // old chapter's position.
        stopProgress = true;
        prepared = false;
        final Settings settings = new Settings(getApplicationContext());
        final int bookIndex = settings.getBookIndex();
        int currentAudioIndex = settings.getAudioIndex();
        // A chapter index of -1 is kept as it is.
        if (currentAudioIndex != -1) {
            if (currentAudioIndex < chaptersPerBook[bookIndex]) {
                currentAudioIndex++;
            }
        }
        // The new indices must be stored before startPlayback, which reads the chapter from
        // Settings and not from this local variable.
        new Settings(getApplicationContext()).setPlaybackIndices(bookIndex, currentAudioIndex);
        stopPlayer();
        // When permanent focus loss has nulled the player, the index still advances but nothing is
        // broadcast or prepared.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            Intent intent = new Intent("com.BelriTro.AudioBibleArV2.BTS.next");
            sendBroadcast(intent);
            Intent intent2 = new Intent("com.BelriTro.AudioBibleArV2.BTS.play");
            sendBroadcast(intent2);
            startPlayback();
        }
    }

    /**
     * Steps back one chapter within the same book; chapters 1, 0 and -1 stay unchanged, so
     * previous on chapter 1 reloads chapter 1. Unlike playNext, it broadcasts and calls
     * startPlayback even without a current player.
     */
    private void playPrevious() {
        // Logic to play previous audio
        stopProgress = true;
        prepared = false;
        final Settings settings = new Settings(getApplicationContext());
        final int bookIndex = settings.getBookIndex();
        int currentAudioIndex = settings.getAudioIndex();
        if (currentAudioIndex != -1 && currentAudioIndex != 0 && currentAudioIndex != 1)
            currentAudioIndex--;
        new Settings(getApplicationContext()).setPlaybackIndices(bookIndex, currentAudioIndex);
        stopPlayer();
        if (mediaPlayer != null)
            mediaPlayer.reset();
        Intent intent = new Intent("com.BelriTro.AudioBibleArV2.BTS.prev");
        sendBroadcast(intent);
        Intent intent2 = new Intent("com.BelriTro.AudioBibleArV2.BTS.play");
        sendBroadcast(intent2);
        startPlayback();
    }

    /**
     * Stops only a playing player; it neither resets nor releases it.
     */
    private void stopPlayer() {
        if (mediaPlayer == null) return;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Publishes the cover, book name and chapter to the media session. The book comes from the
     * bookIndex field and the chapter from Settings; the chapter label goes in the artist field,
     * the book name in the album field, and the title is left empty.
     */
    private void updateMetadata() {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), bookImages[bookIndex]);

        int thumbnailSize = getThumbnailSize(largeIcon);

        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(largeIcon, thumbnailSize, thumbnailSize);
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putBitmap(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART, thumbnail);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                getString(R.string.Chapter) + " " + new Settings(getApplicationContext()).getAudioIndex());
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, bookNames[bookIndex]);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, "");
        mediaSession.setMetadata(metadataBuilder.build());
    }

    /**
     * Half the shorter side: a 400 by 300 bitmap gives min(200, 150) = 150, so extractThumbnail
     * makes a 150 by 150 square.
     */
    public int getThumbnailSize(Bitmap largeIcon) {
        int width = largeIcon.getWidth();
        int height = largeIcon.getHeight();
        int thumb_widthPortrait = width / 2;
        int thumb_heightPortrait = height / 2;
        int thumbnailSize = Math.min(thumb_widthPortrait, thumb_heightPortrait);
        return thumbnailSize;
    }

    /**
     * Reapplies the stored speed only to a prepared, playing player on Android M and later; a
     * chapter started later gets the stored speed in beginPlayback.
     */
    private void applySpeed() {
        if (mediaPlayer == null) return;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                final float playSpeed = App.getProgressStore().getPlaybackSpeed();
                try
                {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playSpeed));
                }
                catch (Exception e)
                {
                    Log.e("", "setPlaySpeed: ", e);
                }
            }
        }
    }

    /**
     * Posts notification 101 with previous, play/pause and next actions. PLAYING shows a pause
     * button tied to action code 1 and PAUSED a play button tied to code 0, so the middle button
     * offers the opposite of the state passed in.
     */
    private void updateNotification(PlaybackState playbackState) {
        int icon = android.R.drawable.ic_media_pause;
        PendingIntent playPauseIntent = null;
        switch (playbackState) {
            case PLAYING:
                icon = android.R.drawable.ic_media_pause;
                playPauseIntent = getActionIntent(1);
                break;
            case PAUSED:
                icon = android.R.drawable.ic_media_play;
                playPauseIntent = getActionIntent(0);
                break;
        }
        // Book of the currently playing chapter
        final Settings settings = new Settings(getApplicationContext());
        // Reads the book from Settings rather than from the bookIndex field.
        final int bookIndex = settings.getBookIndex();

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), bookImages[bookIndex]);

        // On Android O and later the channel used below must exist before notify;
        // startForegroundNotification creates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent2 = new Intent(getApplicationContext(), Book.class);
        // Tapping the notification opens MainActivity with Book on top of it; FLAG_CANCEL_CURRENT
        // replaces any earlier PendingIntent with request code 2342.
        PendingIntent pendingIntent = PendingIntent.getActivities(getApplicationContext(), 2342, new Intent[]{intent, intent2}, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "AudiBible_channel");

        // The indexes in setShowActionsInCompactView follow the order the actions are added:
        // previous, play/pause, next.
        notificationBuilder
                .setShowWhen(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2))
        .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.notif)
                .setContentText(getString(R.string.Chapter) + " " + new Settings(getApplicationContext()).getAudioIndex())
                .setContentTitle(bookNames[bookIndex])
                .setSubText("")
                .setOnlyAlertOnce(true)
        .addAction(android.R.drawable.ic_media_previous, "com.BelriTro.AudioBibleArV2.BTS.prev", getActionIntent(3))
        .addAction(icon, "com.BelriTro.AudioBibleArV2.BTS.pause", playPauseIntent)
        .addAction(android.R.drawable.ic_media_next, "com.BelriTro.AudioBibleArV2.BTS.next", getActionIntent(2))
                .setContentIntent(pendingIntent);

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(101, notificationBuilder.build());
    }

    /**
     * Pauses when a call rings or is active and resumes when the line goes idle, but only when the
     * call caused the pause and the user has not paused since.
     */
    private void registerPhoneListener() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Create a new PhoneStateListener
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null) {
                            pausePlayback();
                            // The flag is set whenever a player exists, even if it was not
                            // playing, so an idle line later resumes it unless userPaused is set.
                            interruptedByCall = true;
                        }
                        break;
                    // Phone is idle, resume media playback
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (mediaPlayer != null) {
                            if (interruptedByCall && !userPaused) {
                                interruptedByCall = false;
                                resumePlayback();
                            }
                        }
                        break;
                }
            }
        };

        // Register the PhoneStateListener to listen for changes in the call state
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Creates the low-importance channel shared with updateNotification and places the service in
     * the foreground with a minimal notification under id 121658. Every caller runs it only on
     * Android O and later, including each updateNotification.
     */
    private void startForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("AudiBible_channel", "Media playback",
                NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("Media playback controls");
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this, "AudiBible_channel");
        notifyBuilder.setCategory(Notification.CATEGORY_SERVICE);
        notifyBuilder.setSmallIcon(R.drawable.notif);
        notifyBuilder.setPriority(Notification.PRIORITY_MAX);
        startForeground(121658, notifyBuilder.build());
    }

    /**
     * Clients that bind receive the LocalBinder.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    /**
     * Gives a client in the same process this service object directly from the binder onBind
     * returns.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /**
     * Only records the percentage for seekToSavedPosition.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        bufferedPercent = percent;
    }

    /**
     * Permanent loss releases and nulls the player; transient loss pauses; duckable loss drops
     * both channels to 10% volume. Regaining focus restores full volume and restarts a player the
     * user did not pause, or rebuilds one through startPlayback if it was released.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent loss of audio focus
                // Stop and release the player
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                break;
            // This pause neither stores the position nor sets userPaused, so regaining focus
            // starts the player again.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Pause playback
                if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lower the volume, keep playing
                if (mediaPlayer != null && mediaPlayer.isPlaying() && !userPaused) mediaPlayer.setVolume(0.1f, 0.1f);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Your app has been granted audio focus again
                // Raise volume to normal, restart playback if necessary
                if (mediaPlayer == null) {
                    // startPlayback only begins preparation; the new player starts in onPrepared.
                    startPlayback();
                } else if (!mediaPlayer.isPlaying() && !userPaused) {
                    mediaPlayer.start();
                }
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;
        }
    }

    /**
     * Announces BTS.completed, then advances to the next chapter and refreshes metadata, so
     * chapters play one after another within a book; the notification is not refreshed here.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Intent intent = new Intent("com.BelriTro.AudioBibleArV2.BTS.completed");
        sendBroadcast(intent);
        playNext();
        updateMetadata();    }

    /**
     * Enters the foreground at once on Android O and later, then registers the phone listener and
     * the nine broadcast receivers.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        registerPhoneListener();
        registerNoisyReceiver();
        registerPlayNewAudioReceiver();
        registerNextReceiver();
        registerPauseReceiver();
        registerPreviousReceiver();
        registerStopReceiver();
        registerPlayReceiver();
        registerSeekReceiver();
        registerSpeedReceiver();
    }

    /**
     * Setting stopProgress ends every progress thread on its next tick. The player is stopped,
     * released and nulled, focus given up and the notification removed, only when audioManager was
     * set by requestAudioFocus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
        stopProgress = true;
        if (mediaPlayer != null && audioManager != null) {
            stopPlayer();
            abandonAudioFocus();
            cancelNotification();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mediaSession != null)
            mediaSession.release();

        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        if (noisyReceiver != null)
            unregisterReceiver(noisyReceiver);

        if (playNewAudioReceiver != null)
            unregisterReceiver(playNewAudioReceiver);

        if (pauseReceiver != null)
            unregisterReceiver(pauseReceiver);

        if (nextReceiver != null)
            unregisterReceiver(nextReceiver);

        if (previousReceiver != null)
            unregisterReceiver(previousReceiver);

        if (stopReceiver != null)
            unregisterReceiver(stopReceiver);

        if (playReceiver != null)
            unregisterReceiver(playReceiver);

        if (seekReceiver != null)
            unregisterReceiver(seekReceiver);

        if (speedReceiver != null)
            unregisterReceiver(speedReceiver);
    }

    /**
     * Stops the player unless the network is up and the local file exists. Returning false makes
     * MediaPlayer call onCompletion next, which moves on to the following chapter.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!App.isNetworkAvailable() || !currentFile.exists())
            mp.stop();
        return false; // Indicate that the error is not handled
    }

    /**
     * Returning false leaves every info event unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Required by the listener interface; nothing is done after a seek.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * Marks the player prepared before beginPlayback, which refuses to start otherwise. Seeking to
     * 0 makes each newly prepared chapter start from the beginning; a saved position is applied
     * only through resumePlayback or the seek receiver.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
        beginPlayback();
        Intent intent = new Intent("com.BelriTro.AudioBibleArV2.BTS.prepared");
        sendBroadcast(intent);
    }

    /**
     * Runs on every start request. It stops the service when either stored index is -1 or audio
     * focus is refused; otherwise it builds the session and starts the chapter, then applies the
     * intent's action through handleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handle MediaSession callbacks
        MediaButtonReceiver.handleIntent(mediaSession, intent);

        // Handle other start commands
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        try {
            final Settings settings = new Settings(getApplicationContext());
            final int chapter = settings.getAudioIndex();
            final int book = settings.getBookIndex();
            bookIndex = book;
            // Either index at -1 stops the service before any focus request or player setup.
            if (book == -1 || chapter == -1) {
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
        } catch (NullPointerException e) {
            stopSelf();
        }

        // Request audio focus
        if (!requestAudioFocus()) {
            //failed to gain audio focus
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // On Lollipop and later, setupMediaSession sets mediaSessionManager, so later start
        // commands skip setup and do not restart the chapter; they only reach handleIntent. Below
        // Lollipop each start command rebuilds the session and restarts the chapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSessionManager == null) {
                setupMediaSession();
                startPlayback();
                updateNotification(PlaybackState.PLAYING);
            }
        } else {
            setupMediaSession();
            startPlayback();
            updateNotification(PlaybackState.PLAYING);
        }

        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Pauses and shows the paused notification when the system reports audio becoming noisy, such
     * as headphones being unplugged; userPaused is left unchanged.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pause audio on ACTION_AUDIO_BECOMING_NOISY
            if (mediaPlayer != null) {
                pausePlayback();
                updateNotification(PlaybackState.PAUSED);
            }
        }
    };

    /**
     * Leaves the service running with a reset player and a paused notification; the player needs
     * startPlayback again before it can play.
     */
    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stop playback and reset the player
            if (mediaPlayer != null) {
                stopPlayer();
                mediaPlayer.reset();
                updateNotification(PlaybackState.PAUSED);
            }
        }
    };


    /**
     * Resumes only a prepared player; the broadcast is dropped while a chapter is preparing.
     */
    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null && prepared) {
                resumePlayback();
                updateNotification(PlaybackState.PLAYING);
            }
        }
    };
    /**
     * Marks the pause as the user's, so an ended call or regained focus does not restart playback.
     */
    private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null && prepared) {
                pausePlayback();
                userPaused = true;
                updateNotification(PlaybackState.PAUSED);
            }
        }
    };
    /**
     * Unlike onSkipToNext, this path does not call updateMetadata.
     */
    private BroadcastReceiver nextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null) {
                playNext();
                updateNotification(PlaybackState.PLAYING);
            }
        }
    };
    /**
     * Jumps the playing chapter to the position held in Settings, then refreshes the notification
     * as playing.
     */
    private BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null) {
                seekToSavedPosition();
                updateNotification(PlaybackState.PLAYING);
            }
        }
    };

    /**
     * Applies a newly stored playback speed to the current chapter.
     */
    private BroadcastReceiver speedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null) {
                applySpeed();
            }
        }
    };

    /**
     * Chooses the middle notification button: PLAYING shows pause, PAUSED shows play.
     */
    public enum PlaybackState {
        PLAYING, PAUSED
    }


    /**
     * Steps back one chapter and shows the notification as playing.
     */
    private BroadcastReceiver previousReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null) {
                playPrevious();
                updateNotification(PlaybackState.PLAYING);
            }
        }
    };

    /**
     * Loads whatever book and chapter are currently stored in Settings. Either index at -1, or a
     * book index above 66, stops the service instead.
     */
    private BroadcastReceiver playNewAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null) {
                chapterIndex = new Settings(getApplicationContext()).getAudioIndex();
                bookIndex = new Settings(getApplicationContext()).getBookIndex();
                if (bookIndex != -1 && chapterIndex != -1) {
                    // 66 is the highest index the bookImages and chaptersPerBook arrays hold.
                    if (bookIndex <= 66) {
                        stopPlayer();
                        mediaPlayer.reset();
                        startPlayback();
                        updateNotification(PlaybackState.PLAYING);
                    } else
                        stopSelf();
                } else {
                    stopSelf();
                }
            }
        }
    };

    /**
     * When the app's task is removed, audio focus is given up, call listening ends, notification
     * 101 is removed and the service is asked to stop.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (mediaPlayer != null && audioManager != null) {
            abandonAudioFocus();
        }

        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        cancelNotification();
        stopSelf();
    }
}
