/*
 * Shows one chapter of Bible text read from a local SQLite database and drives audio playback of
 * that chapter in MediaPlayerService, mostly through string-action broadcasts plus one bound
 * connection. The current position lives in bookIndex and chapterIndex, both 1-based, and is saved
 * through Settings or App.getProgressStore() before playback is asked to change. Broadcasts coming
 * back from the service flip isPrepared and isPlaying, refresh the player dialog or reload the
 * text through small receiver, thread and runnable classes. onCreate must run window and theme
 * setup before setContentView, build the player dialog before playCurrentChapter touches its
 * button, and load the text before the first play request. Dialogs add speed control, jumping,
 * search, per-verse highlight, text size and sharing, and reading-plan marking that writes
 * completion counts back to the database.
 */
package com.BelriTro.AudioBibleArV2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.BelriTro.AudioBibleArV2.storage.DatabaseHelper;
import com.BelriTro.AudioBibleArV2.storage.Settings;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.athkalia.emphasis.EmphasisTextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.takusemba.spotlight.OnSpotlightEndedListener;
import com.takusemba.spotlight.OnSpotlightStartedListener;
import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.SimpleTarget;
import com.takusemba.spotlight.Spotlight;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements View.OnClickListener for the player dialog and bottom-bar buttons, dispatched by view
 * id in onClick, and ColorCallback so the color chooser reports back to onColorSelection.
 */
public class Book extends AppCompatActivity implements View.OnClickListener, ColorChooserDialog.ColorCallback {


    private BroadcastReceiver prevReceiver;
    private BroadcastReceiver nextReceiver;
    private ImageView bookImage;
    private View rightSwipeView;
    private View leftSwipeView;
    /**
     * Drawable per book, indexed by the 1-based bookIndex; slot 0 holds a placeholder 0 and
     * several books share one image. It has 67 entries, the same length as chaptersPerBook, so
     * indices 1 to 66 are the usable ones.
     */
    Integer[] bookImages ={0, R.drawable.gensis, R.drawable.moses, R.drawable.levi, R.drawable.nums, R.drawable.duetro,

            R.drawable.joshua, R.drawable.judges, R.drawable.ruth, R.drawable.sam1, R.drawable.sam2, R.drawable.kings, R.drawable.kings, R.drawable.chron, R.drawable.chron, R.drawable.ezra, R.drawable.nehamia, R.drawable.ester, R.drawable.job,

            R.drawable.psalms, R.drawable.proverbs_ecclesiastes, R.drawable.proverbs_ecclesiastes, R.drawable.songs, R.drawable.ishia, R.drawable.jermiah, R.drawable.lamenataion, R.drawable.ezkial, R.drawable.daniel,

            R.drawable.hosea, R.drawable.joel, R.drawable.duetro, R.drawable.obadiah, R.drawable.jonah, R.drawable.micah, R.drawable.nahum, R.drawable.habkok, R.drawable.zephan, R.drawable.taorah, R.drawable.zecharia,

            R.drawable.duetro, R.drawable.gospels, R.drawable.gospels, R.drawable.gospels, R.drawable.gospels, R.drawable.duetro, R.drawable.paul, R.drawable.paul, R.drawable.paul, R.drawable.paul, R.drawable.paul,
            R.drawable.paul, R.drawable.paul, R.drawable.paul, R.drawable.paul, R.drawable.paul, R.drawable.paul, R.drawable.paul, R.drawable.paul, R.drawable.paul, R.drawable.james, R.drawable.peter, R.drawable.peter, R.drawable.john,
            R.drawable.john,
            R.drawable.john,
            R.drawable.duetro,
            R.drawable.john,


    };

    /**
     * Set from the "index" intent extra in onCreate and replaced on every chapter change; the jump
     * and search code treat books 40 and above as the New Testament.
     */
    int bookIndex = 1;  // 1 BASED
    /**
     * Comes from the "position" extra; when stepping forward before the service starts it is
     * capped at chaptersPerBook[bookIndex].
     */
    int chapterIndex = 1;  // 1 BASED
    private String[] newTestamentBooks;
    private String[] oldTestamentBooks;
    /**
     * False only during the first showPlayerDialog call from onCreate, which builds the dialog
     * without showing it; every later call shows it.
     */
    private boolean dialogShown;
    private TextView totalTimeText;
    private TextView progressTimeText;
    private SeekBar progressSeekBar;
    private MaterialDialog playerDialog;
    /**
     * Set true by the BTS.prepared broadcast and cleared before every chapter change;
     * playCurrentChapter toggles play only while it is true and otherwise reports buffering.
     */
    private boolean isPrepared;
    /**
     * Local view of the playback state, set by togglePlayPause and by the BTS.play and BTS.pause
     * receivers; the progress loop stops itself as soon as it is false.
     */
    private boolean isPlaying;
    /**
     * Created with the activity on the main thread, so its runnables run there; shared by the
     * progress loop and cleared in onDestroy.
     */
    private final Handler progressHandler = new Handler();
    private BroadcastReceiver preparedReceiver;
    private BroadcastReceiver completedReceiver;
    private BroadcastReceiver playReceiver;
    private BroadcastReceiver pauseReceiver;
    private ImageView playButton;
    private Spinner testamentSpinner;
    Spinner bookSpinner;
    Spinner chapterSpinner;
    TextView bookNameTitle;
    TextView chapterTitle;
    TextView chapterLabel;

    /**
     * Number of the last tapped verse, parsed from the start of the tapped span; the eraser and
     * the color callback write to this verse.
     */
    int verseIndex = 1;
    /**
     * Display lines built by searchBible in the form "Name (chapter : verse) text", which
     * jumpToSearchResult parses back.
     */
    private ArrayList<String> searchResults;


    private RadioGroup searchRadioGroup;
    /**
     * Tracked by the radio group listener so the search button's handler sees the current choice.
     */
    private int selectedRadioId;
    private RadioButton searchRadioButton;
    /**
     * Label of the chosen search scope, shown in the title of the results dialog.
     */
    private String searchScope;

    /**
     * Text of the tapped verse span, number included, used as the body of the share message.
     */
    private String selectedVerseText;
    private int checkedRadioId;
    /**
     * Set true only in onServiceConnected, so it stays false for a moment after the first start;
     * startPlaybackService uses it to choose between starting the service and broadcasting
     * PlayNewAudio.
     */
    boolean serviceBound = false;
    private EditText searchEditText;
    private int accentColor;
    /**
     * Obtained from the binder; onDestroy calls stopSelf on it.
     */
    private MediaPlayerService playbackService;
    /**
     * Kept from the first start so onDestroy and onBackPressed can stop the same service; stays
     * null if the service was never started from here.
     */
    private Intent serviceIntent;
    private SpannableString versePrefix = null;
    private InterstitialAd interstitialAd;
    /**
     * Replaced by a new DatabaseHelper on every loadChapterText call; search, highlight, erase and
     * reading-plan code reuse the latest one, so loadChapterText must have run first.
     */
    private DatabaseHelper bibleDb;
    EmphasisTextView bibleTextView;

    Cursor verseCursor = null;

    private ClickableSpan verseClickSpan;
    /**
     * Chapter count per book, indexed by 1-based book number with slot 0 unused; for example
     * chaptersPerBook[19] is 150 and chaptersPerBook[40] is 28. Fills the chapter spinner and
     * stops goNextChapter at a book's last chapter.
     */
    private int[] chaptersPerBook = {0, 50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25,
            29, 36, 10, 13, 10, 42, 150, 31, 12, 8, 66, 52, 5, 48, 12, 14, 3, 9, 1, 4, 7,
            3, 3, 3, 2, 14, 4, 28, 16, 24, 21, 28, 16, 16, 13, 6, 6, 4, 4, 5, 3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22};
    /**
     * Indexed directly by bookIndex, like bookImages. This initializer runs when the activity
     * object is constructed, before onCreate, so App.getAppContext() must already be usable by then.
     */
    String[] bookNames = (App.getAppContext()).getResources().getStringArray(R.array.Books_Array_2_zeroStarted);
    private AdView bannerAdView;
    private ScrollView verseScrollView;
    private FrameLayout adContainer;
    private FloatingActionButton markFab;
    private FirebaseAnalytics analytics;
    /**
     * Book index matched by jumpToSearchResult; the jump runnables read it later on the main
     * thread, so it is set before their threads start.
     */
    int searchedBookIndex;
    /**
     * One slot per plan day, filled with 4 in onCreate; updateReadingPlan sets slot id-1 to 0 when
     * plan row id reaches its target, then saves the array as a comma-separated string.
     */
    private int[] readingPlanProgress = new int[365];

    /**
     * True from onCreate until playCurrentChapter first starts the service. While true, next and
     * previous change the chapter locally; afterwards they are sent as ACTION_NEXT and
     * ACTION_PREVIOUS broadcasts.
     */
    private boolean pendingStart;

    /**
     * Starts and binds MediaPlayerService the first time, passing the chapter as "index" and "pos"
     * extras; once bound it broadcasts PlayNewAudio instead, which carries no extras, so both
     * paths save the indices to Settings first.
     */
    private void startPlaybackService(int playFlag) {

        if (!serviceBound) {
            serviceIntent = new Intent(Book.this,
                    MediaPlayerService.class);
            serviceIntent.putExtra("index", bookIndex);
            serviceIntent.putExtra("pos", chapterIndex);

            Settings settings = new Settings(getApplicationContext());
            settings.setPlaybackIndices(bookIndex, chapterIndex);
            // From Android O the platform provides startForegroundService directly;
            // ContextCompat's version falls back to a plain startService on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                ContextCompat.startForegroundService(this, serviceIntent);
            }
            // Binding is asynchronous: serviceBound becomes true only when onServiceConnected
            // runs, so a second call before that still takes this branch.
            bindService(serviceIntent, serviceConnection,
                    Context.BIND_NOT_FOREGROUND);
        } else {
            Settings settings = new Settings(getApplicationContext());
            settings.setPlaybackIndices(bookIndex, chapterIndex);

            Intent broadcastintent = new Intent(
                    "com.BelriTro.AudioBibleArV2.PlayNewAudio");
            sendBroadcast(broadcastintent);
            // The button is updated at once instead of waiting for a BTS.play broadcast.
            isPlaying = true;
            playButton.setImageResource(R.drawable.ic_action_pause);
        }
    }

    /**
     * Builds a new player dialog on every call and rebinds progressSeekBar, playButton and both
     * time labels to its views, so later updates always target the latest dialog;
     * backgroundColorRes picks the light or dark background.
     */
    private void showPlayerDialog(int backgroundColorRes) {


        playerDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.play_dialogue, true)
                .backgroundColorRes(backgroundColorRes)
                .negativeText(R.string.downlaod_completed_toast)
                .build();

        playerDialog.setCanceledOnTouchOutside(true);


        progressSeekBar = (SeekBar) playerDialog.getCustomView().findViewById(R.id.audio_progress_control);

        progressSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean changed) {

                // Only user drags while playing are forwarded; the new position travels through
                // the progress store because ACTION_SEEK carries no extras. setProgress calls from
                // the progress loop arrive with changed false and are ignored.
                if (changed) {
                    if (isPlaying) {
                        App.getProgressStore().setPosition(progress);

                        Intent sendIt = new Intent("com.BelriTro.AudioBibleArV2.ACTION_SEEK");
                        sendBroadcast(sendIt);

                        playButton.setImageResource(R.drawable.ic_action_pause);
                    }
                }
            }
        });


        // All five speed buttons go to onClick, which maps each id to a rate from 0.5 to 2.0.
        Button lowspeed = (Button) playerDialog.getCustomView().findViewById(R.id.lowspeed);
        Button normalspeed = (Button) playerDialog.getCustomView().findViewById(R.id.normalspeed);
        Button hightspeed = (Button) playerDialog.getCustomView().findViewById(R.id.hightspeed);
        Button vhightspeed = (Button) playerDialog.getCustomView().findViewById(R.id.vhightspeed);
        Button vvhightspeed = (Button) playerDialog.getCustomView().findViewById(R.id.vvhightspeed);
        lowspeed.setOnClickListener(this);
        normalspeed.setOnClickListener(this);
        hightspeed.setOnClickListener(this);
        vhightspeed.setOnClickListener(this);
        vvhightspeed.setOnClickListener(this);

        playButton = (ImageView) playerDialog.getCustomView().findViewById(R.id.btn_play);
        totalTimeText = (TextView) playerDialog.getCustomView().findViewById(R.id.slidepanel_time_total);
        progressTimeText = (TextView) playerDialog.getCustomView().findViewById(R.id.slidepanel_time_progress);

        if (!isPlaying) {
            playButton.setImageResource(R.drawable.ic_action_play);
        } else {

            playButton.setImageResource(R.drawable.ic_action_pause);
        }
        // The call from onCreate runs with dialogShown false, so the dialog is built but not
        // shown; later calls from the play button show it and restart the progress loop.
        if (dialogShown) {
            startProgressUpdates();
            playerDialog.show();
        }

        dialogShown = true;


        ImageView next = (ImageView) playerDialog.getCustomView().findViewById(R.id.btn_forward);
        ImageView prev = (ImageView) playerDialog.getCustomView().findViewById(R.id.btn_backward);
        playButton.setOnClickListener(this);
        next.setOnClickListener(this);
        prev.setOnClickListener(this);

    }

    /**
     * The rate is stored in the progress store and ACTION_SPEED is sent with no extras, so the
     * stored value is the only place the rate is passed.
     */
    private void setPlaybackSpeed(float speed) {
        App.showToast(getString(R.string.ToastSpeedChanged) + " " + speed);
        App.getProgressStore().setPlaybackSpeed(speed);
        Intent sendIt = new Intent("com.BelriTro.AudioBibleArV2.ACTION_SPEED");
        sendBroadcast(sendIt);
    }

    /**
     * Moves one chapter forward, either locally while pendingStart is true or by asking the
     * service with ACTION_NEXT; may show an interstitial first.
     */
    private void goNextChapter() {
        if (App.shouldShowAd()) {
            showInterstitial();
        }
        // While pendingStart is true only the text and labels change here and no broadcast is
        // sent.
        if (pendingStart) {

            int newBook = bookIndex;
            int newChapter = chapterIndex;

            // Chapter -1 or the book's last chapter stays put, so the step never crosses into the
            // next book: in a 4-chapter book chapter 3 becomes 4 and chapter 4 stays 4.
            if (!(chapterIndex == -1 || chapterIndex >= chaptersPerBook[newBook])) {
                //  Jump to  next chapter.
                newChapter = chapterIndex + 1;
            }

            // Saved first and then read back, so bookIndex, chapterIndex and the labels all follow
            // the stored values.
            App.getProgressStore().setPlaybackIndices(newBook, newChapter);

            // loadChapterText appends, so the old text must be cleared first.
            bibleTextView.setText("");
            bookIndex = App.getProgressStore().getBookIndex();
            chapterIndex = App.getProgressStore().getAudioIndex();

            loadChapterText(App.getProgressStore().getBookIndex(), App.getProgressStore().getAudioIndex(), 0);
            bookNameTitle.setText(bookNames[App.getProgressStore().getBookIndex()]);
            chapterLabel.setText(bookNames[App.getProgressStore().getBookIndex()]);
            chapterTitle.setText(getResources().getString(R.string.Chapter) + " " + App.getProgressStore().getAudioIndex());


        } else {


            // Cleared so a play tap during the change reports buffering until BTS.prepared
            // arrives; the new text is loaded by NextChapterReceiver when a BTS.next broadcast
            // comes in.
            isPrepared = false;
            sendBroadcast(new Intent("com.BelriTro.AudioBibleArV2.ACTION_NEXT"));

        }
    }

    /**
     * Flips isPlaying and the icon right away and tells the service with ACTION_PLAY or
     * ACTION_PAUSE; the BTS.play and BTS.pause receivers set the same fields when those broadcasts
     * arrive.
     */
    private void togglePlayPause() {

        // Toggle play.
        if (!isPlaying) {
            playButton.setImageResource(R.drawable.ic_action_pause);

            sendBroadcast(new Intent("com.BelriTro.AudioBibleArV2.ACTION_PLAY"));

            isPlaying = true;
        } else if (isPlaying) {
            // Already playing. Pause.
            playButton.setImageResource(R.drawable.ic_action_play);

            // Notify receiver.
            sendBroadcast(new Intent("com.BelriTro.AudioBibleArV2.ACTION_PAUSE"));

            isPlaying = false;


        }
    }


    /**
     * Mirror of goNextChapter: a local step while pendingStart is true, an ACTION_PREVIOUS
     * broadcast otherwise.
     */
    private void goPreviousChapter() {
        if (App.shouldShowAd()) {
            showInterstitial();
        }
        if (pendingStart) {
            int newBook = bookIndex;
            int newChapter = chapterIndex;

            // Chapters -1, 0 and 1 stay unchanged, so the step never moves into the previous book;
            // chapter 5 becomes 4.
            if (!(chapterIndex == -1 || chapterIndex == 0 || chapterIndex == 1)) {
                //  Jump to  previous chapter.
                newChapter = chapterIndex - 1;
            }


            App.getProgressStore().setPlaybackIndices(newBook, newChapter);

            bibleTextView.setText("");
            bookIndex = App.getProgressStore().getBookIndex();
            chapterIndex = App.getProgressStore().getAudioIndex();

            loadChapterText(App.getProgressStore().getBookIndex(), App.getProgressStore().getAudioIndex(), 0);
            bookNameTitle.setText(bookNames[App.getProgressStore().getBookIndex()]);
            chapterLabel.setText(bookNames[App.getProgressStore().getBookIndex()]);
            chapterTitle.setText(getResources().getString(R.string.Chapter) + " " + App.getProgressStore().getAudioIndex());

        } else {


            isPrepared = false;
            sendBroadcast(new Intent("com.BelriTro.AudioBibleArV2.ACTION_PREVIOUS"));
        }
    }

    /**
     * overridePendingTransition picks the slide animation; isPrepared is cleared before the move,
     * as the button path in onClick does.
     */
    private void previousChapterWithSlide() {
        isPrepared = false;
        overridePendingTransition(R.anim.animation_leave, R.anim.animation_enter);
        goPreviousChapter();
    }

    /**
     * Toggles playback when the chapter is prepared; otherwise shows a buffering toast and closes
     * the player dialog. Separately, the first call starts the service, but only when the network
     * is up or the chapter's audio file already exists locally.
     */
    private void playCurrentChapter() {

        if (isPrepared) {
            togglePlayPause();
            if (App.shouldShowAd()) {
                showInterstitial();
            }
        } else {
            // The pause icon is shown while buffering because playback is expected to start once
            // the service is ready.
            playButton.setImageResource(R.drawable.ic_action_pause);

            App.showToast(getResources().getString(R.string.Still_buffering));
            playerDialog.dismiss();

        }
        // Local file name is <book>_<chapter>.mp3 under the app folder on external storage, so
        // book 1 chapter 3 gives ".../1_3.mp3"; the NM path is checked instead when getMuteMusic()
        // is 1.
        String audioPath = (Environment.getExternalStorageDirectory() + "/Android/Data/com.BelriTro.AudioBibleArV2/" + bookIndex + "_" + chapterIndex + ".mp3");
        String noMusicPath = (Environment.getExternalStorageDirectory() + "/Android/Data/com.BelriTro.AudioBibleArV2/NM/" + bookIndex + "_" + chapterIndex + ".mp3");

        if (App.getProgressStore().getMuteMusic()==1){
            audioPath = noMusicPath;
        }

        File audioFile = new File(audioPath);

        // After the first successful start pendingStart is false, so later calls only toggle play.
        if (App.isNetworkAvailable() || audioFile.exists()) {
            if (pendingStart) {
                startPlaybackService(0);
                isPlaying = true;
                startProgressUpdates();
                pendingStart = false;
            }
        }
        else {
            App.showToast(getString(R.string.mediaPlayerNetworkErrorMessage));
        }


    }


    private void nextChapterWithSlide() {

        isPrepared = false;
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
        goNextChapter();

    }


    /**
     * Mode 0 or -1 selects the light theme and 1 the dark one; any other value leaves the manifest
     * theme. It runs before setContentView so the views are inflated with the chosen theme.
     */
    private void applyTheme() {
        if (App.getProgressStore().getThemeMode() == 0 || App.getProgressStore().getThemeMode() == -1) {
            setTheme(R.style.AppTheme);
        } else if (App.getProgressStore().getThemeMode() == 1) {
            setTheme(R.style.AppThemeDark);
        }
    }


    /**
     * Shows the total duration, then runs a once-per-second loop that copies the stored position
     * into the seek bar and the elapsed label while isPlaying. Times are milliseconds printed
     * without zero padding: 125000 ms gives "2:5" and 3725000 ms gives "1:2:5".
     */
    private void startProgressUpdates() {
        final Settings settings = new Settings(getApplicationContext());

        int duration = settings.getDuration();
        int sec = ((duration / 1000) % 60);


        int min = ((duration / (1000 * 60)) % 60);
        int hrs = ((duration / (1000 * 60 * 60)) % 24);
        if (hrs == 0) {
            totalTimeText.setText((min + ":" + sec));
        } else totalTimeText.setText(hrs + ":" + min + ":" + sec);
        final Handler handler = progressHandler;
        // Ends the loop an earlier call started. The runnable runs once right away and then
        // re-posts itself every 1000 ms on the main thread while playing, refreshing both the
        // position and the total duration; the play broadcast starts it again.
        handler.removeCallbacksAndMessages(null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int progress = settings.getPosition();
                progressSeekBar.setProgress(progress);
                int seconds = (progress / 1000) % 60;
                int minutes = ((progress / (1000 * 60)) % 60);
                int hours = ((progress / (1000 * 60 * 60)) % 24);
                // Both label branches require isPlaying; when playback has stopped the loop
                // removes itself and leaves the label as it was.
                if (hours == 0 && isPlaying) {
                    progressTimeText.setText(minutes + ":" + seconds);
                } else if (hours > 0 && isPlaying) {
                    progressTimeText.setText(hours + ":" + minutes + ":" + seconds);
                } else {
                    handler.removeCallbacks(this);
                    return;
                }
                int duration = settings.getDuration();
                int totalSec = ((duration / 1000) % 60);


                int totalMin = ((duration / (1000 * 60)) % 60);
                int totalHrs = ((duration / (1000 * 60 * 60)) % 24);
                if (totalHrs == 0) {
                    totalTimeText.setText((totalMin + ":" + totalSec));
                } else totalTimeText.setText(totalHrs + ":" + totalMin + ":" + totalSec);
                handler.postDelayed(this, 1000);
            }
        });

        // The max is the duration in milliseconds so seek bar progress and the stored position
        // share one unit.
        progressSeekBar.setMax(settings.getDuration());

    }

    /**
     * Appends every verse of the given chapter to bibleTextView, so callers clear it first.
     * scrollFlag 0 scrolls to the top afterwards, while 1 keeps the current scroll, as used after
     * highlighting or resizing. It also hides markFab when the chapter is already marked done.
     */
    final void loadChapterText(int book, int chapter, int scrollFlag) {


        markFab.setVisibility(View.VISIBLE);


        // A new helper on each call; it becomes the shared bibleDb used by the other database
        // methods.
        bibleDb = new DatabaseHelper(this);

        // The whole load sits in the finally block, so it runs after openDefaultDatabase whether
        // or not that call threw; a rethrown exception propagates once the block ends.
        try {
            bibleDb.openDefaultDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            bibleDb.checkDefaultDatabase();

            // Scans every done row and compares book and chapter in Java; the fab ends up
            // reflecting the last matching row.
            Cursor doneVerses = bibleDb.runQuery("Select * from Bible where done = " + 1);

            if( doneVerses.moveToFirst()){
                do {
                    if (doneVerses.getInt(0) == book && doneVerses.getInt(1)==chapter){

                        if (doneVerses.getInt(5) ==1)
                            markFab.setVisibility(View.INVISIBLE);
                        else
                            markFab.setVisibility(View.VISIBLE);
                    }
                }while(doneVerses.moveToNext());
            }
            doneVerses.close();





            // Reads the whole Bible table and keeps rows whose columns 0 and 1 match book and
            // chapter; column 2 is the verse number, 3 the text and 4 an optional highlight color.
            verseCursor = bibleDb.queryTable("Bible", null, null, null, null, null, null);

            if (verseCursor.moveToFirst()) {
                do {

                    if (verseCursor.getInt(0) == book && verseCursor.getInt(1) == chapter) {
                        // Verse number plus two spaces; the first two characters get the smaller
                        // gray style, so "5  " styles "5" and one space while "16  " styles both
                        // digits.
                        String header = verseCursor.getString(2) + "  ";

                        SpannableString headerSpan = new SpannableString(header);
                        headerSpan.setSpan(new RelativeSizeSpan(.8f), 0, 2, 0); // set size
                        headerSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 2, 0);// set color

                        SpannableString verseSpanner = new SpannableString(TextUtils.concat(headerSpan, " " + verseCursor.getString(3) + "\n"));
                        // Column 4 holds a decimal int string written by onColorSelection, for
                        // example "-65536" for opaque red; "0", written by the eraser, means no
                        // highlight.
                        if (!verseCursor.isNull(4)) {
                            int highlightColor = Integer.parseInt(verseCursor.getString(4));
                            if (highlightColor != 0) {
                                verseSpanner.setSpan(new BackgroundColorSpan(highlightColor), 0, verseSpanner.length(), 0);// set color
                            }

                        }

                        bibleTextView.setClickable(true);
                        bibleTextView.setLongClickable(true);
                        bibleTextView.setFocusable(true);
                        bibleTextView.setTextSize(App.getProgressStore().getTextSize());
                        // One span per verse covering the whole verse line, so a tap anywhere on
                        // it reports that verse.
                        verseClickSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View tv) {
                                // The span's bounds are read from the displayed text, so the verse
                                // comes from what is on screen rather than from the cursor, which
                                // is closed by the time of a tap.
                                Spanned s = (Spanned) ((TextView) tv).getText();
                                int start = s.getSpanStart(this);
                                int end = s.getSpanEnd(this);
                                Spannable allVerseText = new SpannableString(s.subSequence(start, end));
                                allVerseText.setSpan(new BackgroundColorSpan(Color.GRAY), 0, allVerseText.length(), 0);// set color

                                // The verse number is the first word of the tapped span.
                                verseIndex = Integer.parseInt(allVerseText.toString().split(" ")[0]);
                                // A span reading "16  text" gives verseIndex 16 and the full
                                // string as selectedVerseText.
                                selectedVerseText = allVerseText + "";
                                showTextOptions();
                            }


                            @Override
                            public void updateDrawState(TextPaint ds) {
                            }
                        };
                        verseSpanner.setSpan(verseClickSpan, 0, verseSpanner.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (versePrefix != null) {
                            bibleTextView.append(versePrefix);
                        }
                        bibleTextView.append(verseSpanner);
                        bibleTextView.append(" ");
                        // LinkMovementMethod is what delivers taps to ClickableSpans; without it
                        // onClick never fires.
                        bibleTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        // Consumes long presses so they do nothing.
                        bibleTextView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return true;
                            }
                        });
                    }
                } while (verseCursor.moveToNext());
            }
            verseCursor.close();
            bibleTextView.append("\n\n");


            // The helper is closed here; later users reopen it before use.
            bibleDb.close();
            // Only scrollFlag 0 scrolls; any other value keeps the reader's place.
            if (scrollFlag == 0)
                verseScrollView.smoothScrollTo(0, 0);

        }
    }

    /**
     * True only when a running service has exactly this class name and runs in the foreground; a
     * matching background service gives false.
     */
    public static boolean isServiceRunning(Context context,Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the cached interstitial if it is loaded; otherwise creates a new one, starts loading
     * it and advances App's counter, so nothing appears on this call and a later call can show it
     * once loaded.
     */
    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise reload the ad.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {

            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
            testDeviceIds.add("5ED3F4D9299D313BB7C67BD0B223C3CF");
            testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
            testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");


            // The test-device configuration is applied globally through MobileAds before the
            // request is built.
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(testDeviceIds)
                            .build();

            MobileAds.setRequestConfiguration(configuration);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            interstitialAd.loadAd(new AdRequest.Builder().build());

            App.advanceCounter();
        }
    }

    /**
     * Applies the same test-device configuration, sizes the banner to the screen width and
     * requests an ad; bannerAdView must already be in adContainer.
     */
    private void loadBannerAd() {

        // Create List of test device IDs.
        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
        testDeviceIds.add("5ED3F4D9299D313BB7C67BD0B223C3CF");
        testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
        testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");


        // Set the request configuration.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();

        MobileAds.setRequestConfiguration(configuration);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildBannerAdSize();

        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp, the unit the adaptive size takes: 1080 px at
     * density 2.625 gives 411 dp after truncation.
     */
    private AdSize buildBannerAdSize() {
        // Determine the screen width to use for the ad.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns "1" to "num" as strings for the chapter spinner; num 0 gives an empty list.
     */
    private ArrayList<String> buildChapterList(int num) {
        ArrayList<String> chapters = new ArrayList<String>();
        for (int i = 1; i <= num; i++) {
            chapters.add(String.valueOf(i));
        }
        return chapters;
    }

    /**
     * Order matters: window feature and theme before setContentView, views before the player
     * dialog, the player dialog before playCurrentChapter, and receivers registered before the
     * first play request.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The framework requires window features to be requested before content is set; later it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        applyTheme();
        analytics = FirebaseAnalytics.getInstance(this);


        // Marks the service as not yet started so the first playCurrentChapter starts it.
        pendingStart = true;

        oldTestamentBooks = App.getAppContext().getResources().getStringArray(R.array.Books_Array_old_only);
        newTestamentBooks = App.getAppContext().getResources().getStringArray(R.array.Books_Array_new_only);


        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // set status & navigation bar color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Status and navigation bar colors can be set only from Lollipop on; dark mode uses the
        // same grey for both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (App.getProgressStore().getThemeMode() != 1) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            } else {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.md_grey_900));
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.md_grey_900));
            }
        }

        setContentView(R.layout.content_main);

        // The tip is shown while the count is below 3. The count goes up each time the
        // spotlight ends.
        if (App.getProgressStore().getTutorialStep()<3){
            showChapterNavigationTip();
        }


        // Create List of test device IDs.
        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
        testDeviceIds.add("5ED3F4D9299D313BB7C67BD0B223C3CF");
        testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
        testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");

        // Set the request configuration.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();

        MobileAds.setRequestConfiguration(configuration);

        // Preloaded here so a later showInterstitial can show it without waiting.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        adContainer = (FrameLayout) findViewById(R.id.adcontainer);
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
        adContainer.addView(bannerAdView);
        loadBannerAd();

        // Every day starts at 4; updateReadingPlan zeroes completed days before saving.
        Arrays.fill(readingPlanProgress, 4);


        View headerView = findViewById(R.id.slidepanelchildtwo_topviewone);

        bookNameTitle = (TextView) headerView.findViewById(R.id.Book_name_titlebar);
        chapterTitle = (TextView) headerView.findViewById(R.id.Chapter_titlebar);
        chapterLabel = (TextView) findViewById(R.id.Chapter);

        bookImage = (ImageView) findViewById(R.id.img_bottom_slidetwo);

        markFab = findViewById(R.id.fab);
        markFab.setBackgroundTintList(new ColorStateList(new int[][]{new int[]{0}}, new int[]{getResources().getColor(R.color.md_blue_A200)}));
        markFab.setOnClickListener(new View.OnClickListener() {


            // Hides the fab and records the current chapter in the reading plan, the same steps
            // the BTS.completed receiver runs.
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                if (App.shouldShowAd()) {
                    showInterstitial();
                }
                markFab.setVisibility(View.INVISIBLE);
                updateReadingPlan(bookNames[bookIndex]);
            }
        });
        if (App.getProgressStore().getThemeMode() != 1) {
            headerView.setBackgroundColor(getResources().getColor(R.color.notprimary));
        } else {
            headerView.setBackgroundColor(getResources().getColor(R.color.md_grey_700));

        }

        // In dark mode the book image is shown fully desaturated.
        if (App.getProgressStore().getThemeMode() == 1) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            bookImage.setColorFilter(filter);

        }

        // False so the first showPlayerDialog only builds the dialog; it still sets playButton,
        // which playCurrentChapter needs below.
        dialogShown = false;
        if (App.getProgressStore().getThemeMode() != 1) {
            showPlayerDialog(R.color.colorPrimary);
        } else {
            showPlayerDialog(R.color.md_grey_700);
        }
        // Reset after the dialog is built, since its icon choice read the previous values.
        isPlaying = false;
        isPrepared = false;







        // The theme accent, preselected in the color chooser.
        accentColor = DialogUtils.resolveColor(this, R.attr.colorAccent);


        // Handle BTS.next and BTS.prev by reloading the text from the indices saved in Settings.
        nextReceiver = new NextChapterReceiver(this);
        prevReceiver = new PreviousChapterReceiver(this);




        // Each receiver starts a thread that only posts back to a Handler created here on the main
        // thread, so fields and views change on the main thread.
        preparedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                final Handler handler = new Handler();
                Thread t = new Thread() {
                    public void run() {

                        handler.post(new Runnable() {
                            public void run() {
                                // From now on a play tap toggles playback instead of reporting
                                // buffering.
                                isPrepared = true;
                            }
                        });
                    }
                };
                t.start();
            }
        };
        completedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                final Handler handler = new Handler();
                Thread t = new Thread() {
                    public void run() {

                        handler.post(new Runnable() {
                            @SuppressLint("RestrictedApi")
                            public void run() {
                                // A finished chapter counts as read: same steps as tapping
                                // markFab.
                                if (App.shouldShowAd()) {
                                    showInterstitial();
                                }
                                markFab.setVisibility(View.INVISIBLE);
                                updateReadingPlan(bookNames[bookIndex]);
                            }
                        });
                    }
                };
                t.start();
            }
        };
        playReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                final Handler handler = new Handler();
                Thread t = new Thread() {
                    public void run() {

                        handler.post(new Runnable() {
                            public void run() {
                                isPlaying = true;
                                playButton.setImageResource(R.drawable.ic_action_pause);
                                // Restarts the progress loop, which stops itself whenever
                                // isPlaying is false.
                                startProgressUpdates();
                            }
                        });
                    }
                };
                t.start();
            }
        };
        pauseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                final Handler handler = new Handler();
                Thread t = new Thread() {
                    public void run() {

                        handler.post(new Runnable() {
                            public void run() {
                                isPlaying = false;
                                playButton.setImageResource(R.drawable.ic_action_play);
                            }
                        });
                    }
                };
                t.start();
            }
        };

        // Registration errors are ignored, so a failed receiver simply never fires; onDestroy
        // ignores unregister errors the same way.
        try {
            registerReceiver(preparedReceiver, new IntentFilter(
                    "com.BelriTro.AudioBibleArV2.BTS.prepared"));
        } catch (Exception e) {
        }

        try {
            registerReceiver(playReceiver, new IntentFilter(
                    "com.BelriTro.AudioBibleArV2.BTS.play"));
        } catch (Exception e) {
        }
        try {
            registerReceiver(completedReceiver, new IntentFilter(
                    "com.BelriTro.AudioBibleArV2.BTS.completed"));
        } catch (Exception e) {
        }
        try {
            registerReceiver(pauseReceiver, new IntentFilter(
                    "com.BelriTro.AudioBibleArV2.BTS.pause"));
        } catch (Exception e) {
        }
        try {
            registerReceiver(nextReceiver, new IntentFilter(
                    "com.BelriTro.AudioBibleArV2.BTS.next"));
        } catch (Exception e) {
        }
        try {
            registerReceiver(prevReceiver, new IntentFilter(
                    "com.BelriTro.AudioBibleArV2.BTS.prev"));
        } catch (Exception e) {
        }

        searchResults = new ArrayList<String>();

        leftSwipeView = findViewById(R.id.vleft);
        rightSwipeView = findViewById(R.id.vright);
        // Tap zones on the left and right move to the previous and next chapter.
        leftSwipeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                previousChapterWithSlide();
            }
        });
        rightSwipeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nextChapterWithSlide();
            }
        });

        verseScrollView = (ScrollView) findViewById(R.id.scroll);
        // Bundle.getInt returns 0 for a missing key, and index 0 is the placeholder slot of
        // bookImages.
        if(getIntent().getExtras() !=null){
            bookIndex = getIntent().getExtras().getInt("index");
            chapterIndex = getIntent().getExtras().getInt("position");
        }


        bookNameTitle.setText(bookNames[bookIndex]);
        chapterLabel.setText(bookNames[bookIndex]);
        chapterTitle.setText(getResources().getString(R.string.Chapter) + " " + chapterIndex);
        bookImage.setImageResource(bookImages[bookIndex]);
        bibleTextView =  findViewById(R.id.txt);

        if (App.getProgressStore().getThemeMode() != 1) {
            bibleTextView.setTextColor(getResources().getColor(R.color.md_black_1000));

        } else {
            bibleTextView.setTextColor(getResources().getColor(R.color.md_text_white));
        }

        // Set to a single space before the first load because loadChapterText appends.
        bibleTextView.setText(" ");

        // Text first, then the first play request, which starts the service if the audio is
        // reachable.
        loadChapterText(bookIndex, chapterIndex, 0);
        playCurrentChapter();

    }

    /**
     * Stops the progress loop first so it cannot touch views after teardown, then unregisters the
     * six receivers, unbinds and stops the service, and dismisses the dialog.
     */
    protected void onDestroy() {
        super.onDestroy();
        progressHandler.removeCallbacksAndMessages(null);

        // Unregister the receivers
        if (nextReceiver != null) {
            try {
                unregisterReceiver(nextReceiver);
            } catch (Exception e) {
            }
        }
        if (prevReceiver != null) {
            try {
                unregisterReceiver(prevReceiver);
            } catch (Exception e) {
            }
        }
        if (pauseReceiver != null) {
            try {
                unregisterReceiver(pauseReceiver);
            } catch (Exception e) {
            }
        }
        if (playReceiver != null) {
            try {
                unregisterReceiver(playReceiver);
            } catch (Exception e) {
            }
        }


        if (preparedReceiver != null) {
            try {
                unregisterReceiver(preparedReceiver);
            } catch (Exception e) {
            }
        }

        if (completedReceiver != null) {
            try {
                unregisterReceiver(completedReceiver);
            } catch (Exception e) {
            }
        }
        // unbindService throws IllegalArgumentException when the connection is not bound to this
        // context; that case is ignored and the flag is still cleared.
        if (serviceBound) {
            if (serviceConnection != null) {
                try {
                    unbindService(serviceConnection);
                } catch (IllegalArgumentException e) {
                }
            }
            serviceBound = false;
            if (playbackService != null) {
                playbackService.stopSelf();
            }
        }
        if (playerDialog != null) {
            playerDialog.dismiss();
            playerDialog = null;
        }

        // Also stops the service when it still runs in the foreground, using the intent kept from
        // the first start.
        if(isServiceRunning(this,MediaPlayerService.class))
            if (serviceIntent != null) {
                stopService(serviceIntent);
            }
    }

    /**
     * The binder is cast to MediaPlayerService.LocalBinder, so the service must run in this
     * process; serviceBound is set here, not when bindService is called.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            MediaPlayerService.LocalBinder b = (MediaPlayerService.LocalBinder) binder;
            playbackService = b.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };




    /**
     * Stops the playback service, if it is running in the foreground, before the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(isServiceRunning(this,MediaPlayerService.class))
            if (serviceIntent != null) {
                stopService(serviceIntent);
            }
        finish();
    }

    /**
     * Saves serviceBound so a recreated activity knows a connection existed.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save whether the service is bound
        savedInstanceState.putBoolean("ServiceState", serviceBound);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Restores serviceBound into the new instance after the view state.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

        // Restore state members from saved instance
        serviceBound = savedInstanceState.getBoolean("ServiceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Single click handler for the speed buttons, the player dialog buttons and the bottom bar,
     * chosen by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Rates: lowspeed 0.5, normalspeed 1.0, hightspeed 1.25, vhightspeed 1.5, vvhightspeed
            // 2.0.
            case R.id.lowspeed: {
                setPlaybackSpeed(0.50f);
                break;
            }
            case R.id.normalspeed: {
                setPlaybackSpeed(1.0f);
                break;
            }
            case R.id.hightspeed: {
                setPlaybackSpeed(1.25f);
                break;
            }
            case R.id.vhightspeed: {
                setPlaybackSpeed(1.5f);
                break;
            }
            case R.id.vvhightspeed: {
                setPlaybackSpeed(2.0f);
                break;
            }
            // Rebuilds and shows the player dialog with the theme's background.
            case R.id.play: {
                if (App.getProgressStore().getThemeMode() != 1) {
                    showPlayerDialog(R.color.colorPrimary);
                } else {
                    showPlayerDialog(R.color.md_grey_700);
                }
                break;
            }
            case R.id.btn_play: {
                playCurrentChapter();
                break;
            }
            // isPrepared is cleared so play taps report buffering until the next chapter is
            // prepared.
            case R.id.btn_forward: {
                isPrepared = false;
                goNextChapter();

                break;
            }
            case R.id.btn_backward: {
                isPrepared = false;
                goPreviousChapter();
                break;
            }

            // The light theme uses the black-text spinner item layout.
            case R.id.bottombar_img_Favorite: {
                if (App.getProgressStore().getThemeMode() != 1) {
                    showJumpDialog(R.layout.spinner_item_blacktxt);
                } else {
                    showJumpDialog(R.layout.spinner_item);
                }
                break;
            }
            case R.id.bottombar_moreicon: {

                showSearchDialog();
                break;
            }

        }
    }

    /**
     * Opened by a verse tap after verseIndex and selectedVerseText are set. Erase and highlight
     * write to the verse row for bookIndex, chapterIndex and verseIndex, zoom changes the stored
     * text size by 2 per tap, and each reloads the chapter with scrollFlag 1 to keep the scroll
     * position.
     */
    public void showTextOptions() {
        if (App.shouldShowAd()) {
            showInterstitial();
        }
        final MaterialDialog textOptionsDialog = new MaterialDialog.Builder(this)
                .title(R.string.text_options_dialogbox_title)
                .customView(R.layout.textoptions, true)
                .positiveText(R.string.ok)
                .show();

        final TextView sampleText = (TextView) textOptionsDialog.getView().findViewById(R.id.SampleText);
        ImageView highlighter = (ImageView) textOptionsDialog.getView().findViewById(R.id.highlighter);
        ImageView eraser = (ImageView) textOptionsDialog.getView().findViewById(R.id.eraser);
        ImageView zoomin = (ImageView) textOptionsDialog.getView().findViewById(R.id.zoomin);
        ImageView zoomout = (ImageView) textOptionsDialog.getView().findViewById(R.id.zoomout);
        ImageView share = (ImageView) textOptionsDialog.getView().findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName()
                // from Context
                // or Activity
                // object
                try {
                    logSelectEvent("Share Verse", "Share Verse Clicked");
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_share));
                    // Message shape: newline, book name, chapter and a colon, then the verse text
                    // with its number, followed by the app message and the store link.
                    String shareBody = "\n" + bookNames[bookIndex] + " " + chapterIndex + ":"
                            + selectedVerseText + "\n\n";
                    String appUri = "https://play.google.com/store/apps/details?id=" + appPackageName;
                    Uri uriUrl = Uri.parse(appUri);
                    String extraMessage = getString(R.string.downloadnow_in_book_share_verse_msg);
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody + extraMessage + uriUrl
                            + "\n\n");

                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.Choose_one)));
                    textOptionsDialog.dismiss();
                } catch (Exception e) {
                }


            }
        });


        if (App.getProgressStore().getThemeMode() == 1) {
            eraser.setImageResource(R.drawable.erase);
        }
        eraser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textOptionsDialog.dismiss();
                // Uses the helper left by the last loadChapterText; color "0" is what
                // loadChapterText treats as no highlight.
                bibleDb.openDefaultDatabase();
                bibleDb.setVerseColor(String.valueOf(bookIndex), String.valueOf(chapterIndex), String.valueOf(verseIndex), "0");
                bibleDb.close();

                bibleTextView.setText("");
                loadChapterText(bookIndex, chapterIndex, 1);

            }
        });

        highlighter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textOptionsDialog.dismiss();
                // The chosen color arrives later in onColorSelection.
                showColorPicker();
            }
        });
        zoomin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example 18 becomes 20; the sample text previews the new size before the
                // chapter is reloaded.
                App.getProgressStore().setTextSize(App.getProgressStore().getTextSize() + 2);
                sampleText.setTextSize(App.getProgressStore().getTextSize());

                bibleTextView.setText("");
                loadChapterText(bookIndex, chapterIndex, 1);

            }
        });
        zoomout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                App.getProgressStore().setTextSize(App.getProgressStore().getTextSize() - 2);
                sampleText.setTextSize(App.getProgressStore().getTextSize());
                bibleTextView.setText("");
                loadChapterText(bookIndex, chapterIndex, 1);
            }
        });
    }

    /**
     * Searches the "b_un" database with the scope code from showSearchDialog and turns each row
     * into "Name (chapter : verse) text"; jumpToSearchResult parses that exact shape, so both must
     * change together.
     */
    public void searchBible(String keyWord, int scope) {

        bibleDb.openDatabase("b_un");
        Cursor cu = bibleDb.searchBible(keyWord, scope);

        searchResults.clear();
        if (cu.moveToFirst()) {
            do {
                // Column 0 is the book index used to look up the name; columns 1 to 3 are chapter,
                // verse and text.
                String word = bookNames[Integer.parseInt(cu.getString(0))] + " (" + cu.getString(1) + " : " + cu.getString(2) + ") " + cu.getString(3);
                searchResults.add(word);
            } while (cu.moveToNext());
        }

        cu.close();
        // The dialog gets a list of plain strings, so the database can be closed right after it is
        // shown.
        showSearchResults(keyWord);
        bibleDb.close();
    }

    /**
     * Stores the chosen color as a decimal string on the tapped verse; negative values for opaque
     * colors round-trip through Integer.parseInt in loadChapterText.
     */
    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedBGColor) {

        Settings settings = new Settings(getApplicationContext());
        settings.setColor(selectedBGColor);
        bibleDb.openDefaultDatabase();
        bibleDb.setVerseColor(String.valueOf(bookIndex), String.valueOf(chapterIndex), String.valueOf(verseIndex), String.valueOf(selectedBGColor));
        bibleDb.close();
        bibleTextView.setText("");
        loadChapterText(bookIndex, chapterIndex, 1);
    }

    /**
     * The result reaches onColorSelection because this activity implements ColorCallback.
     */
    public void showColorPicker() {
        new ColorChooserDialog.Builder(this, R.string.color_palette)
                .titleSub(R.string.color_palette)
                .preselect(accentColor)
                .customButton(R.string.md_custom_label)

                .show();
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }

    public void showSearchDialog() {
        MaterialDialog searchDialog = new MaterialDialog.Builder(this)
                .title(R.string.search)
                .customView(R.layout.search_dialogue, true)
                .positiveText(R.string.search_small)
                .negativeText(R.string.md_cancel_label)
                .onPositive((dialog, which) -> {

                    // The scope code is the checked button's position in the group; position 0
                    // stands for the current book and is encoded as bookIndex + 100, so book 19
                    // gives 119.
                    checkedRadioId = searchRadioGroup.getCheckedRadioButtonId();
                    int scopeCode = searchRadioGroup.indexOfChild(searchRadioButton);
                    RadioButton scopeButton = ((RadioButton) searchRadioGroup.getChildAt(scopeCode));
                    if (scopeCode == 0)
                        scopeCode = bookIndex + 100;

                    // -1 means no button is checked, so no search runs and a toast is shown
                    // instead.
                    if (checkedRadioId != -1) {
                        searchScope = (String) scopeButton.getText();
                        searchBible(searchEditText.getText().toString(), scopeCode);
                    } else {
                        App.showToast("برجاء اختيار مجال البحث اولا");
                    }
                }).build();

        searchRadioGroup = (RadioGroup) searchDialog.getCustomView().findViewById(R.id.radiogroup);
        selectedRadioId = searchRadioGroup.getCheckedRadioButtonId();
        searchRadioButton = (RadioButton) searchRadioGroup.findViewById(selectedRadioId);
        // Keeps searchRadioButton in step with the checked button, since the search button's
        // handler reads it.
        searchRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup mradioGroup, int checkedId) {

                selectedRadioId = mradioGroup.getCheckedRadioButtonId();
                searchRadioButton = (RadioButton) mradioGroup.findViewById(selectedRadioId);

            }
        });
        final MDButton posButton = searchDialog.getActionButton(DialogAction.POSITIVE);
        searchEditText = (EditText) searchDialog.getCustomView().findViewById(R.id.edit);
        // The search button is enabled only while the field holds non-blank text.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // noinspection ConstantConditions
                posButton.setEnabled(charSequence.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        int widgetColor = ThemeSingleton.get().widgetColor;
        searchDialog.show();
        // Disabled after show so an empty field cannot be submitted.
        posButton.setEnabled(false);
    }

    /**
     * viewupdown is the spinner item layout. The testament spinner picks the book list, the book
     * spinner fills the chapter spinner from chaptersPerBook, and Goto saves the chosen book and
     * chapter, updates the header, starts a select thread and broadcasts PlayNewAudio.
     */
    public void showJumpDialog(int viewupdown) {
        if (App.shouldShowAd()) {
            showInterstitial();
        }
        final MaterialDialog jumpDialog = new MaterialDialog.Builder(this)
                .title(R.string.JumpToDialogTitle)
                .customView(R.layout.nav_diag, true)
                .positiveText(R.string.Goto)
                .negativeText(R.string.md_cancel_label)
                .onPositive((dialog, which) -> {

                    // Old Testament positions map to books from 1 up and New Testament positions
                    // to books from 40 up, so position 0 in the second list is book 40; chapter
                    // positions add 1.
                    if (testamentSpinner.getSelectedItemPosition() == 0) {
                        final Handler handler = new Handler();
                        final BookSelectThread jumpThread = new BookSelectThread(Book.this, handler);
                        jumpThread.start();
                        Settings settings = new Settings(getApplicationContext());
                        settings.setPlaybackIndices(bookSpinner.getSelectedItemPosition() + 1, chapterSpinner.getSelectedItemPosition() + 1);
                        bookNameTitle.setText(bookNames[bookSpinner.getSelectedItemPosition() + 1]);
                        chapterLabel.setText(bookNames[bookSpinner.getSelectedItemPosition() + 1]);
                        chapterTitle.setText(getString(R.string.Chapter) + " " + settings.getAudioIndex());
                        bookImage.setImageResource(bookImages[bookSpinner.getSelectedItemPosition() + 1]);
                        Intent broadcastintent = new Intent("com.BelriTro.AudioBibleArV2.PlayNewAudio");
                        sendBroadcast(broadcastintent);
                    } else if (testamentSpinner.getSelectedItemPosition() == 1) {
                        final Handler handler = new Handler();
                        final NewTestamentSelectThread jumpThread = new NewTestamentSelectThread(Book.this, handler);
                        jumpThread.start();
                        Settings settings = new Settings(getApplicationContext());
                        settings.setPlaybackIndices(bookSpinner.getSelectedItemPosition() + 40, chapterSpinner.getSelectedItemPosition() + 1);
                        bookNameTitle.setText(bookNames[bookSpinner.getSelectedItemPosition() + 40]);
                        chapterLabel.setText(bookNames[bookSpinner.getSelectedItemPosition() + 40]);
                        chapterTitle.setText(getResources().getString(R.string.Chapter) + " " + settings.getAudioIndex());
                        bookImage.setImageResource(bookImages[bookSpinner.getSelectedItemPosition() + 40]);
                        Intent broadcastintent = new Intent("com.BelriTro.AudioBibleArV2.PlayNewAudio");
                        sendBroadcast(broadcastintent);
                    }
                }).build();


        String[] testaments = new String[]{getResources().getString(R.string.old_Testament), getResources().getString(R.string.new_testament)};
        testamentSpinner = (Spinner) jumpDialog.getCustomView().findViewById(R.id.spinner);
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this, viewupdown, testaments);
        testamentSpinner.setAdapter(dataAdapter1);
        bookSpinner = (Spinner) jumpDialog.getCustomView().findViewById(R.id.spinner1);


        // The book list follows the current testament item, both when the dialog opens and on each
        // change.
        if (testamentSpinner.getSelectedItem() == getResources().getString(R.string.old_Testament)) {
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(this, viewupdown, oldTestamentBooks);
            bookSpinner.setAdapter(dataAdapter2);
        } else if (testamentSpinner.getSelectedItem() == getResources().getString(R.string.new_testament)) {
            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(this, viewupdown, newTestamentBooks);
            bookSpinner.setAdapter(dataAdapter3);
        }


        testamentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int position, long id) {


                if (testamentSpinner.getSelectedItem() == getResources().getString(R.string.old_Testament)) {
                    ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(getApplicationContext(), viewupdown, oldTestamentBooks);
                    bookSpinner.setAdapter(dataAdapter2);
                } else if (testamentSpinner.getSelectedItem() == getResources().getString(R.string.new_testament)) {
                    ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(getApplicationContext(), viewupdown, newTestamentBooks);
                    bookSpinner.setAdapter(dataAdapter3);
                }
            }

            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });
        chapterSpinner = (Spinner) jumpDialog.getCustomView().findViewById(R.id.spinner2);
        bookSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                if (testamentSpinner.getSelectedItemPosition() == 0) {
                    // For example Old Testament position 18 looks up chaptersPerBook[19] and lists
                    // 150 chapters.
                    ArrayList<String> chapters = buildChapterList(chaptersPerBook[position + 1]);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), viewupdown, chapters);
                    chapterSpinner.setAdapter(dataAdapter);
                } else if (testamentSpinner.getSelectedItemPosition() == 1) {
                    ArrayList<String> chapters = buildChapterList(chaptersPerBook[position + 40]);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), viewupdown, chapters);
                    chapterSpinner.setAdapter(dataAdapter);
                }
            }

            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });

        jumpDialog.show();
    }

    /**
     * An empty result list gets one placeholder line; taps on it are ignored by comparing with the
     * same string, and any other tap jumps to that result.
     */
    public void showSearchResults(String searchFor) {
        if (App.shouldShowAd()) {
            showInterstitial();
        }

        if (searchResults.isEmpty()) {
            searchResults.add(getString(R.string.noResultFound));
        }

        new MaterialDialog.Builder(this)
                .title(getString(R.string.search_result_for) + " \" " + searchFor + " \"\n\n " + getString(R.string.in) + " " + searchScope)
                .items(searchResults)
                .itemsCallback((dialog, view, which, text) -> {

                    if (!getString(R.string.noResultFound).equals(String.valueOf(text)))
                        jumpToSearchResult(String.valueOf(text));
                })
                .positiveText(R.string.Dismiss)
                .show();


    }

    /**
     * Marks the current chapter done in the Bible table, then updates the matching bible_plans
     * rows, where column 4 holds the chapter spec, 5 the done count and 6 the target. Finally it
     * zeroes readingPlanProgress for each complete row among the first 365, saves the array and
     * broadcasts a restart action.
     */
    public void updateReadingPlan(String bookName) {

        String checkBooks = bookName;
        bibleDb.openDefaultDatabase();
        bibleDb.markVerseDone(String.valueOf(bookIndex), String.valueOf(chapterIndex), "1", "1");


        // Books read as a pair or group share one plan name, so the name is remapped before the
        // lookup.
        if (bookName.equals(getString(R.string.Obadiah)) || bookName.equals(getString(R.string.Jonah))) {

            checkBooks = getString(R.string.obadia_jonah_db_string);

        }
        if (checkBooks.equals(getString(R.string.Habakkuk)) || checkBooks.equals(getString(R.string.Zephaniah))) {

            checkBooks = getString(R.string.habkuk_zephnia_db_string);

        }

        if (checkBooks.equals(getString(R.string.Titus)) || checkBooks.equals(getString(R.string.Philemon))) {

            checkBooks = getString(R.string.titus_phelom_db_string);

        }

        if (checkBooks.equals(getString(R.string.John_2)) || checkBooks.equals(getString(R.string.Jude)) || checkBooks.equals(getString(R.string.John_3))) {

            checkBooks = getString(R.string.john2_jude_db_string);

        }
        Cursor plan = bibleDb.runQuery("Select * from bible_plans where book = " + "\"" + checkBooks + "\"");

        if (plan.moveToFirst()) {
            do {

                // A spec with ':' marks plan rows 188 and 189 done and stops the scan.
                if (plan.getString(4).contains(":")) {

                    bibleDb.runQuery("update bible_plans set done = 1 where id = " + 188);
                    bibleDb.runQuery("update bible_plans set done = 1 where id = " + 189);

                    plan.close();
                    break;

                }
                // Obadiah and Jonah share one plan entry.
                else if (checkBooks.equals(getString(R.string.obadia_jonah_db_string))) {

                    // The shared row's done count rises by one for each chapter finished.
                    int id = 267;
                    Cursor jonahObadiaQuery = bibleDb.runQuery("select * from bible_plans where id = " + id);
                    int currentDone = jonahObadiaQuery.getInt(5);
                    jonahObadiaQuery.close();
                    bibleDb.runQuery("update bible_plans set done  = " + (currentDone + 1) + " where id = " + id);
                    plan.close();
                    break;
                }
                // Habakkuk and Zephaniah share one plan entry.
                else if (checkBooks.equals(getString(R.string.habkuk_zephnia_db_string))) {

                    int id = 270;
                    Cursor planRow = bibleDb.runQuery("select * from bible_plans where id = " + id);
                    int currentDone = planRow.getInt(5);
                    planRow.close();
                    bibleDb.runQuery("update bible_plans set done  = " + (currentDone + 1) + " where id = " + id);
                    plan.close();
                    break;
                }
                // Titus and Philemon share one plan entry.
                else if (checkBooks.equals(getString(R.string.titus_phelom_db_string))) {

                    int id = 351;
                    Cursor planRow = bibleDb.runQuery("select * from bible_plans where id = " + id);
                    int currentDone = planRow.getInt(5);
                    planRow.close();
                    bibleDb.runQuery("update bible_plans set done  = " + (currentDone + 1) + " where id = " + id);
                    plan.close();
                    break;
                }
                // 2 John, 3 John and Jude share one plan entry.
                else if (checkBooks.equals(getString(R.string.john2_jude_db_string))) {

                    int id = 359;
                    Cursor planRow = bibleDb.runQuery("select * from bible_plans where id = " + id);
                    int currentDone = planRow.getInt(5);
                    planRow.close();
                    bibleDb.runQuery("update bible_plans set done = " + (currentDone + 1) + " where id = " + id);
                    plan.close();
                    break;
                } else if (!plan.getString(4).contains("-")) {

                    // A single-chapter spec such as "7" is marked done only when it equals
                    // chapterIndex.
                    String planChapters = plan.getString(4);

                    if (planChapters.equals(String.valueOf(chapterIndex))) {
                        bibleDb.runQuery("update bible_plans set done = 1 where id = " + plan.getInt(0));
                        plan.close();
                        break;
                    }


                } else {

                    // A range spec such as "1-3" adds one to the done count when chapterIndex
                    // falls inside it, as chapter 2 does; chapter 4 leaves it unchanged.
                    String planChapters = plan.getString(4);
                    String strStartChapter = (planChapters.split("-")[0]);
                    String strEndChapter = (planChapters.split("-")[1]);

                    if (Integer.valueOf(strStartChapter) <= chapterIndex) {

                        if (Integer.valueOf(strEndChapter) >= chapterIndex) {
                            Cursor cu = bibleDb.runQuery("select * from bible_plans where id = " + plan.getInt(0));
                            int currentDone = cu.getInt(5);
                            cu.close();
                            bibleDb.runQuery("update bible_plans set done  = " + (currentDone + 1) + " where id = " + plan.getInt(0));
                        }
                    }
                }

            } while (plan.moveToNext());
        }
        plan.close();

        Cursor planRows = bibleDb.runQuery("select * from bible_plans limit 365");
        if (planRows.moveToFirst()) {
            do {
                int doneCount = planRows.getInt(5);
                int targetCount = planRows.getInt(6);

                // Row id maps to slot id-1, so a complete row 5 sets readingPlanProgress[4] to 0.
                if (doneCount == targetCount) {
                    readingPlanProgress[planRows.getInt(0) - 1] = 0;
                }
            } while (planRows.moveToNext());
        }
        planRows.close();
        // Saved as "4,0,4,...," with a comma after each of the 365 values, the last one included.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < readingPlanProgress.length; i++) {

            sb.append(readingPlanProgress[i]);
            sb.append(",");

        }
        App.getProgressStore().setDaysCompleted(sb.toString());
        Intent broadcastIntent = new Intent("COM_NEXT_LEVEL_BIBLE_AUDIO.Restart");

        sendBroadcast(broadcastIntent);


        bibleDb.close();
    }

    /**
     * Logs a SELECT_CONTENT analytics event with the given id and name and content type "Button".
     */
    public void logSelectEvent(String item_id, String item_name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }


    /**
     * Parses a line built by searchBible. The split on "(" and ":" gives name plus a space, "
     * chapter ", then verse and text. For example "X (3 : 16) ..." yields 3 in chapterNum, which is
     * then used as the chapter.
     */
    public void jumpToSearchResult(String searchResult) {
        if (App.shouldShowAd()) {
            showInterstitial();
        }

        // Splits on '(' and ':'; the name is the first piece minus its trailing space, the chapter
        // the second piece with spaces removed.
        String[] firstLine = searchResult.split("(\\()|(:)");
        int chapterNum = Integer.parseInt(firstLine[1].replace(" ", ""));
        String bookTitle = firstLine[0].substring(0, firstLine[0].length() - 1);


        // The name must match exactly. With no match, searchedBookIndex keeps its previous value.
        for (int i = 0; i < bookNames.length; i++) {

            if (bookNames[i].equals(bookTitle)) {
                searchedBookIndex = i;
            }
        }

        // Books below 40 use the Old Testament thread; the two branches otherwise do the same
        // steps.
        boolean oldTestament = searchedBookIndex < 40;

        if (oldTestament) {
            final Handler handler = new Handler();
            final OldTestamentJumpThread jumpThread = new OldTestamentJumpThread(Book.this, handler, chapterNum);
            // The thread posts a runnable that sets bookIndex and chapterIndex and reloads the
            // text on the main thread; the saved indices and header are updated here right away.
            jumpThread.start();
            Settings settings = new Settings(getApplicationContext());
            settings.setPlaybackIndices(searchedBookIndex, chapterNum);
            bookNameTitle.setText(bookNames[searchedBookIndex]);
            chapterLabel.setText(bookNames[searchedBookIndex]);
            chapterTitle.setText(getString(R.string.Chapter) + " " + settings.getAudioIndex());
            bookImage.setImageResource(bookImages[searchedBookIndex]);
            Intent broadcastIntent = new Intent("com.BelriTro.AudioBibleArV2.PlayNewAudio");
            sendBroadcast(broadcastIntent);
        } else {
            final Handler handler1 = new Handler();
            final NewTestamentJumpThread jumpThread1 = new NewTestamentJumpThread(Book.this, handler1, chapterNum);
            jumpThread1.start();
            Settings settings1 = new Settings(getApplicationContext());
            settings1.setPlaybackIndices(searchedBookIndex, chapterNum);
            bookNameTitle.setText(bookNames[searchedBookIndex]);
            chapterLabel.setText(bookNames[searchedBookIndex]);
            bookImage.setImageResource(bookImages[searchedBookIndex]);
            chapterTitle.setText(getResources().getString((R.string.Chapter)) + " " + settings1.getAudioIndex());
            Intent broadcastIntent = new Intent("com.BelriTro.AudioBibleArV2.PlayNewAudio");
            sendBroadcast(broadcastIntent);

        }

    }

    /**
     * Spotlights two circles of radius 80 px at half screen height, 18 px from the right and left
     * edges. Ending the spotlight raises the tutorial step, so onCreate stops showing it after it
     * has ended three times.
     */
    public void showChapterNavigationTip (){
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);

        int screenHeight = display.heightPixels;
        int screenWidth = display.widthPixels;
        SimpleTarget.Builder toptip = new SimpleTarget.Builder(this);
        toptip.setPoint(screenWidth - 18, screenHeight / 2);
        toptip.setRadius(80f);
        toptip.setTitle("التنقل السريع");
        toptip.setDescription("اضغط هنا للذهاب للاصحاح القادم");
        toptip.setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
            @Override
            public void onStarted(SimpleTarget tooltip) {

            }

            @Override
            public void onEnded(SimpleTarget tooltip) {

            }
        });
        SimpleTarget toptooltip = toptip.build();
        SimpleTarget.Builder bottomtip = new SimpleTarget.Builder(this);
        bottomtip.setPoint(18f, screenHeight / 2);
        bottomtip.setRadius(80f);
        bottomtip.setTitle("التنقل السريع");
        bottomtip.setDescription("اضغط هنا للذهاب للاصحاح السابق");
        bottomtip.setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
            @Override
            public void onStarted(SimpleTarget tooltip) {

            }

            @Override
            public void onEnded(SimpleTarget tooltip) {

            }
        });
        SimpleTarget buttomtooltip = bottomtip.build();
        Spotlight builder = Spotlight.with(this);
        builder.setOverlayColor(ContextCompat.getColor(this, R.color.bg));
        builder.setDuration(100L);
        builder.setAnimation((new DecelerateInterpolator(2f)));
        builder.setTargets(toptooltip, buttomtooltip);
        builder.setClosedOnTouchedOutside(true);
        builder.setOnSpotlightStartedListener(new OnSpotlightStartedListener() {
            @Override
            public void onStarted() {

            }
        });
        builder.setOnSpotlightEndedListener(new OnSpotlightEndedListener() {
            @Override
            public void onEnded() {
                App.getProgressStore().setTutorialStep(App.getProgressStore().getTutorialStep()+1);

            }
        });
        builder.start();
    }

}
