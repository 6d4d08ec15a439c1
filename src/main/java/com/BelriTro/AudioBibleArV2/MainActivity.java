/*
 * The main screen of the audio Bible app: a navigation drawer with settings switches, a two-page
 * pager of Old and New Testament book lists, reading-plan dialogs that open chapters in Book, and
 * interstitial ads. On first run, or when the stored database version is not 2, onCreate posts a
 * delayed DatabaseSetupTask that prepares the databases off the main thread and then sets the
 * installed and version flags. Theme, layout, music, plan and reminder settings are read and
 * written through App.getProgressStore(), which other screens share. The reading-plan path runs
 * showReadingPlanDialog, then showPlanWeekDialog, then loadPlanReadings, then openReference. A
 * restart broadcast recreates the activity, and onDestroy undoes the receiver, handler and dialog
 * set up in onCreate.
 */
package com.BelriTro.AudioBibleArV2;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelriTro.AudioBibleArV2.storage.DatabaseHelper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends DrawerActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Static so the static nested DatabaseSetupTask can dismiss and clear it without holding an
     * activity reference; it stays null until the delayed setup runnable shows it.
     */
    private static ProgressDialog loadingDialog;
    /**
     * Carries the delayed database-setup runnable; onDestroy clears its queue so a pending setup
     * never starts for a destroyed activity.
     */
    private final Handler setupHandler = new Handler();
    private FirebaseAnalytics analytics;
    /**
     * Replaced with a fresh instance by showInterstitialAd whenever the current one has not
     * finished loading.
     */
    public InterstitialAd interstitialAd;
    /**
     * openReference maps a book name to its position in this array, and the Book intent receives
     * that position plus one, so the array order must match the order Book expects.
     */
    String[] bookNames = App.getAppContext().getResources().getStringArray(R.array.Books_Array);
    /**
     * Formatted as "dd/M/yyyy" in onCreate, the same pattern daysSinceStart parses, and stored as
     * the plan start date when the user starts the plan.
     */
    private String currentDate;
    private Switch darkModeSwitch;
    /**
     * Rebuilt on every grid/list toggle and handed to the fragments' shared RecyclerViews.
     */
    RecyclerView.LayoutManager oldTestamentLayoutManager, newTestamentLayoutManager;

    /**
     * Shared by loadPlanReadings and the reset dialog; each use builds a new DatabaseHelper and
     * closes it afterwards.
     */
    private Cursor cursor = null;
    private DatabaseHelper database;
    private BroadcastReceiver restartReceiver;
    private NavigationView navigationView;
    private MaterialViewPager viewPager;
    /**
     * Set by the pager adapter's getItem each time it builds a page, and stays null until then;
     * refreshFragments skips null entries.
     */
    private OldTestamentFragment oldTestamentFragment = null;
    private NewTestamentFragment newTestamentFragment = null;
    private LinearLayout headerLayout;
    private Toolbar toolbar;

    /**
     * Parses the stored plan start date and the given date with the same "dd/M/yyyy" pattern and
     * returns the rounded whole days between them. If either string fails to parse (for example,
     * the empty start date left by a data reset), the exception is printed and 0 is returned. A
     * start date two days before CurrentDate gives 2, and a start date after it gives a negative
     * count.
     */
    public static long daysSinceStart(String CurrentDate) {
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/M/yyyy");
        long diffDays = 0;
        try {
            Date startDate = myFormat.parse(App.getProgressStore().getPlanStartDate());
            Date endDate = myFormat.parse(CurrentDate);
            diffDays = daysBetween(startDate, endDate);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diffDays;
    }

    /**
     * Runs on the DatabaseSetupTask background thread. It prepares the default database first and
     * then the "b_un" one, so a failure in the first means the second is never prepared. A prepare
     * IOException becomes an Error that aborts the task. An open SQLException is rethrown, but the
     * finally block still checks and closes each helper.
     */
    private static void createDatabases() {
        DatabaseHelper defaultDbHandler = new DatabaseHelper(App.getAppContext());
        try {
            defaultDbHandler.prepareDefaultDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            defaultDbHandler.openDefaultDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            defaultDbHandler.checkDefaultDatabase();
            defaultDbHandler.close();
        }

        DatabaseHelper searchDbHelper = new DatabaseHelper(App.getAppContext(), "b_un");
        try {
            searchDbHelper.prepareDatabase("b_un");
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            searchDbHelper.openDatabase("b_un");
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            searchDbHelper.checkDatabase("b_un");
            searchDbHelper.close();
        }


    }

    /**
     * Lets the switch listener restart the activity; recreate runs onCreate again, where
     * applyTheme picks up the newly stored theme mode.
     */
    private void recreateActivity() {
        this.recreate();
    }

    /**
     * Must run before setContentView so the inflated views use the chosen theme. Modes 0 and -1
     * select the light theme and 1 the dark one; any other value leaves the manifest theme in
     * place.
     */
    private void applyTheme() {

        // applying theme by checking the user preference
        if (App.getProgressStore().getThemeMode() == 0 || App.getProgressStore().getThemeMode() == -1) {


            setTheme(R.style.AppTheme);

        } else if (App.getProgressStore().getThemeMode() == 1) {

            setTheme(R.style.AppThemeDark);


        }


    }

    /**
     * Turns a plan reading such as "Name 3" into a Book launch. Text from ':' onward is dropped,
     * and for a range the quotes are removed and everything from the range word onward is dropped.
     * All space-separated tokens except the last form the book name, and the last token must be an
     * integer chapter. For example, `A "3" to B "1"` becomes "A 3 ", which splits to ["A","3"],
     * giving name "A" and chapter 3.
     */
    private String openReference(String reference) {
        //todo show toast error in case of error
        int book_index = -1;
        String[] parts;

        // i am using symbal to symbolize portion like : جامعة 1:2
        if (reference.contains(":")) {
            reference=reference.split(":")[0];
        }


        if (reference.contains("إلى")) {
            // The split keeps a trailing space, and String.split discards trailing empty tokens,
            // so the chapter is still the last element of parts.
            reference = reference.replace("\"","").split("إلى")[0];
        }
            String book_name = "";
            parts = reference.split(" ");
            for (int c = 0; c < parts.length - 1; c++) {
                book_name += (" " + parts[c]);

            }
            book_name = book_name.substring(1);

            // get the book index from the default names book array
            for (int i = 0; i < bookNames.length; i++) {
                if (bookNames[i].equals(book_name)) {
                    book_index = i;

                }


        }


        // this book name is written with Arabic presentation forms and never matches
        // the books array, so its index is set directly
        if (reference.equals("\ufe97\ufef4\ufec4\ufeb2 1 ")) {
            // The value is zero-based like bookNames, so Book receives 56; the comparison above
            // includes the trailing space that the range split leaves behind.
            book_index = 55;
        }
        Intent intent = new Intent(App.getAppContext(), Book.class);
        intent.putExtra("index", book_index + 1);
        // "position" carries the chapter number parsed from the final token; a non-numeric token
        // throws NumberFormatException here.
        intent.putExtra("position", Integer.valueOf(parts[parts.length - 1]));
        startActivity(intent);
        return book_name + " " + (parts.length - 1);
    }

    /**
     * Shows the ad only if it has already loaded. Otherwise it builds a new ad, reapplies the
     * test-device request configuration, starts loading, and advances App's counter, so a click
     * that finds no ready ad only prepares one for a later call. The counter advances only on this
     * loading branch, never when an ad is actually shown.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd = null;
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
            testDeviceIds.add("5ED3F4D9299D313BB7C67BD0B223C3CF");
            testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
            testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(testDeviceIds)
                            .build();
            MobileAds.setRequestConfiguration(configuration);
            AdRequest adRequest = new AdRequest.Builder()

                    .build();

            interstitialAd.loadAd(adRequest);
            App.advanceCounter();
        }
    }

    /**
     * Treats any package the PackageManager can resolve as installed; only NameNotFoundException
     * maps to false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns false both when the package has no launcher intent and when starting that intent
     * finds no activity, so callers can fall back.
     */
    public static boolean launchPackage(Context ctx, String packageName) {
        PackageManager pMgr = ctx.getPackageManager();
        try {
            Intent launchIntent = pMgr.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                ctx.startActivity(launchIntent);
                return true;
            } else {
                return false;
            }
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Divides the millisecond gap by the milliseconds in a day and rounds, so a 23-hour gap across
     * a clock shift (23/24 ≈ 0.96) still counts as 1 day.
     */
    public static long daysBetween(Date startDate, Date endDate) {

        long diff = endDate.getTime() - startDate.getTime();

        long diffDays = Math.round(diff / (24.0 * 60 * 60 * 1000));

        return (diffDays);
    }

    /**
     * Reads one week of plan rows and formats each as a reading string. Week 0 starts at id 0, and
     * week n starts at id 7n+1; for example, week index 2 reads up to seven rows with id from 15.
     * Column 3 holds the book name and column 4 the chapter. Names containing '-' are ranges whose
     * chapter also contains '-': book "A-B" with chapter "3-1" becomes `A "3" <to> B "1"`, which
     * openReference later parses.
     */
    private ArrayList<String> loadPlanReadings(String tableName, int weeknum) {
        ArrayList<String> readings = new ArrayList<>();
        int index;

        if (weeknum == 0) {
            index = 0;
        } else {
            index = (weeknum * 7) + 1;
        }


        database = new DatabaseHelper(this);
        try {
            database.openDefaultDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            database.checkDefaultDatabase();

            // The query and the closing of the cursor and database sit in the finally block, so
            // they run after the open attempt completes.
            cursor = database.runQuery("SELECT * FROM bible_plans where id >= " + index + " limit 7");
            if (cursor.moveToFirst()) {
                do {
                    String bookname = cursor.getString(3);
                    String chapter = cursor.getString(4);
                    if (bookname.contains("-")) {
                        readings.add(bookname.split("-")[0] + " \"" + chapter.split("-")[0] + "\" " + getString(R.string.to) + " " + bookname.split("-")[1] + " \"" + chapter.split("-")[1] + "\"");
                    } else {
                        readings.add(bookname + " " + chapter);
                    }
                } while (cursor.moveToNext());


            }
            cursor.close();


            database.close();
        }

        return readings;
    }

    /**
     * Logs a SELECT_CONTENT event of type "Button". It relies on analytics having been assigned in
     * onCreate, so it must not be called before that point.
     */
    public void logContentSelection(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Lists 53 week labels, "<week> 1" to "<week> 53". Tapping one opens that week's dialog and
     * closes this one. The neutral button records today as the plan start date, which
     * daysSinceStart and the reminder option depend on.
     */
    public void showReadingPlanDialog() {
        String[] weeks = new String[53];
        for (int i = 0; i < 53; i++) {
            weeks[i] = getString(R.string.week) + " " + (i + 1);
        }

        final DayGridAdapter dayadapter = new DayGridAdapter(MainActivity.this, weeks, 1);
        final MaterialDialog readingdialog = new MaterialDialog.Builder(this)
                .title(R.string.Bible_plan_dialogue_title)
                .adapter(dayadapter, null)
                .positiveText(R.string.md_cancel_label)
                .neutralText(R.string.Bible_plan_start_button)
                .neutralColor(getResources().getColor(R.color.md_red_400))
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        App.getProgressStore().setPlanStartDate(currentDate);
                        App.showToast(getString(R.string.Started_Reading_Plan_Toast) + " " + currentDate);
                    }
                })
                .build();
        dayadapter.setOnItemClickListener(new DayGridAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(int position) {
                // showPlanWeekDialog reads the number back from the second space-separated token,
                // so the week string resource must be a single word.
                showPlanWeekDialog("" + weeks[position]);
                readingdialog.dismiss();

            }
        });

        readingdialog.show();
    }

    /**
     * weeknum is the 1-based number from the label and weekIndex the 0-based one used for the
     * query. Weeks with index below 52 fill up to seven slots, and slots without a reading stay
     * null. The last week (index 52, rows from id 365) joins all its readings into slot 0,
     * separated by ", ", and leaves the other slots null.
     */
    public void showPlanWeekDialog(String WeekName) {
        String[] weekdays = new String[7];
        int weeknum = Integer.parseInt(WeekName.split(" ")[1]);
        int weekIndex = Integer.parseInt(WeekName.toString().split(" ")[1]) - 1;

        if (weekIndex != 52) {
            ArrayList<String> readings = loadPlanReadings("bible_plans", weekIndex);
            weekdays = readings.toArray(new String[7]);
        } else {
            ArrayList<String> readings = loadPlanReadings("bible_plans", weekIndex);
            // List.toString yields "[a, b]"; removing the brackets leaves "a, b" as one entry.
            weekdays[0] = readings.toString().replace("[", "").replace("]", "");
        }


        final DayGridAdapter dayadapter = new DayGridAdapter(MainActivity.this, weekdays, weeknum + 1);
        final MaterialDialog readingdialog = new MaterialDialog.Builder(this)
                .title(WeekName)
                .adapter(dayadapter, null)
                .positiveText(android.R.string.cancel)
                .build();
        final String[] weekdays2 = weekdays;
        dayadapter.setOnItemClickListener(new DayGridAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(int position) {

                // Every day of a regular week opens its reading. In the last week only the
                // combined first entry is openable; any other position just closes the dialog.
                if (weekIndex < 52) {
                    // Only the text before '-' is passed on; ranges built by loadPlanReadings use
                    // the range word rather than '-', so they reach openReference whole.
                    openReference(weekdays2[position].toString().split("-")[0]);

                    readingdialog.dismiss();
                } else {
                    if (position == 0) {
                        openReference(weekdays2[position].toString().split("-")[0]);
                        readingdialog.dismiss();
                    } else {
                        readingdialog.dismiss();

                    }
                }


            }
        });

        readingdialog.show();
    }

    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The request configuration is set before MobileAds.initialize and before the first ad
        // load so those requests carry it.
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
        testDeviceIds.add("5ED3F4D9299D313BB7C67BD0B223C3CF");
        testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
        testDeviceIds.add("9531FFEFB40D8C55200ABBB87733E0B7");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        applyTheme();

        setContentView(R.layout.activity_main);

        // Persistence is enabled only when a FirebaseApp exists, and it has to happen before any
        // other use of the database instance, which is why it runs this early.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());


        currentDate = DateFormat.format("dd/M/yyyy", Calendar.getInstance().getTime()).toString();

        // for initailizing the program
        if (!App.getProgressStore().isInstalled()) {

            final Handler handler = setupHandler;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new DatabaseSetupTask().execute("");
                    if (!isFinishing()) {
                        loadingDialog = ProgressDialog.show(MainActivity.this,
                                getResources().getString(R.string.Loading_dialogue_title),
                                getResources().getString(R.string.Loading_dialogue_context), true, false
                        );
                    }


                }

            }, 4000);


        } else if (App.getProgressStore().getDbVersion() != 2) {

            App.getProgressStore().setInstalled(false);

            Uri uri = Uri.parse(getApplicationInfo().dataDir + "/databases/b");
            File fileB = new File(uri.getPath());
            if (fileB.exists()) {
                if (fileB.delete()) {
                    System.out.println("file Deleted :" +
                            uri.getPath());

                    final Handler handler = setupHandler;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new DatabaseSetupTask().execute("");
                            if (!isFinishing()) {
                                loadingDialog = ProgressDialog.show(MainActivity.this,
                                        getResources().getString(R.string.Loading_dialogue_title),
                                        getResources().getString(R.string.Loading_dialogue_context), true, false
                                );
                            }

                        }

                    }, 4000);
                } else {
                    System.out.println("file not Deleted :" +
                            uri.getPath());
                    App.getProgressStore().setInstalled(true);
                }
            }



        }

        // Any component can broadcast this action to restart the activity, for example after a
        // setting changes. The registration here is paired with the unregisterReceiver in
        // onDestroy.
        restartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("COM_NEXT_LEVEL_BIBLE_AUDIO.Restart")) {
                    recreate();
                }
            }
        }; //init the receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("COM_NEXT_LEVEL_BIBLE_AUDIO.Restart");
        registerReceiver(restartReceiver, intentFilter);


        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        getApplicationContext().setTheme(R.style.AppTheme);

        // implement material pager view
        viewPager = (MaterialViewPager) findViewById(R.id.materialViewPager);
        viewPager.getPagerTitleStrip().setTextColor(Color.WHITE);
        toolbar = viewPager.getToolbar();


        // mkdir creates only one directory level, so the app folder is created before its NM
        // subfolder; failures are not checked.
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/Data/com.BelriTro.AudioBibleArV2/");
        if (!path.exists()) {

            path.mkdir();

        }

        path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/Data/com.BelriTro.AudioBibleArV2/NM/");
        if (!path.exists()) {

            path.mkdir();

        }

        findViewById(R.id.nav_view);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState aligns the icon
        // with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // A null tint list keeps each menu icon's own colors.
        navigationView.setItemIconTintList(null);

        View header = navigationView.getHeaderView(0);
        headerLayout = (LinearLayout) header.findViewById(R.id.layout);

        navigationView.setNavigationItemSelectedListener(this);

        // creating the swich button on the main menu containing the dark mode state
        navigationView.getMenu().findItem(R.id.Dark_mode).setActionView(new Switch(this));
        darkModeSwitch = (Switch) navigationView.getMenu().findItem(R.id.Dark_mode).getActionView();

        // make the switch button state (checked/ not checked) adabtable depending on the user preference
        if (App.getProgressStore().getThemeMode() == 1) {
            darkModeSwitch.setChecked(true);
        } else {
            darkModeSwitch.setChecked(false);
        }

        // add the listener to apply the changes
        darkModeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply the changes
                if (darkModeSwitch.isChecked()) {
                    logContentSelection("Dark_mode", "Dark mode ");
                    App.getProgressStore().setThemeMode(1);
                    // alter the views state and set new designe
                    recreateActivity();


                } else {
                    logContentSelection("Light_mode", "Light mode ");
                    App.getProgressStore().setThemeMode(0);
                    // alter the views state and set new designe
                    recreateActivity();


                }


            }
        });

        navigationView.getMenu().findItem(R.id.BGMusic_mode).setActionView(new Switch(this));

        final Switch bgSwitch = ((Switch) navigationView.getMenu().findItem(R.id.BGMusic_mode).getActionView());
        // A checked switch means background music is muted (stored as 1).
        if (App.getProgressStore().getMuteMusic() == 1) {
            bgSwitch.setChecked(true);
        } else {
            bgSwitch.setChecked(false);
        }


        bgSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply the changes
                if (bgSwitch.isChecked()) {
                    logContentSelection("Music_mode", "No music");
                    App.getProgressStore().setMuteMusic(1);


                } else {
                    logContentSelection("Music_mode", "With music ");
                    App.getProgressStore().setMuteMusic(0);


                }


            }
        });

        navigationView.getMenu().findItem(R.id.GridListLayout).setActionView(new Switch(this));
        Switch gridSwitch = ((Switch) navigationView.getMenu().findItem(R.id.GridListLayout).getActionView());
        if (App.getProgressStore().getLayout() == 1) {
            gridSwitch.setChecked(true);
        } else {
            gridSwitch.setChecked(false);
        }

        // The toggle goes by the fragments' static gridMode flags rather than the switch's own
        // state. It stores 1 for grid and 0 for list and swaps the layout manager on both
        // fragments' static RecyclerViews, using two columns in grid mode. Those RecyclerViews
        // must already exist, which the offscreen page limit below helps ensure.
        gridSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // apply the changes
                if (App.shouldShowAd()) {
                    showInterstitialAd();
                }
                if (OldTestamentFragment.gridMode || NewTestamentFragment.gridMode) {
                    OldTestamentFragment.gridMode = false;
                    NewTestamentFragment.gridMode = false;


                    logContentSelection("List_layout", "List_layout");
                    App.getProgressStore().setLayout(0);

                    oldTestamentLayoutManager = new LinearLayoutManager(App.getAppContext());
                    newTestamentLayoutManager = new LinearLayoutManager(App.getAppContext());

                    OldTestamentFragment.recyclerView.setLayoutManager(oldTestamentLayoutManager);
                    NewTestamentFragment.recyclerView.setLayoutManager(newTestamentLayoutManager);


                } else {
                    OldTestamentFragment.gridMode = true;
                    NewTestamentFragment.gridMode = true;
                    logContentSelection("Grid_layout", "Grid_layout");
                    App.getProgressStore().setLayout(1);


                    oldTestamentLayoutManager = new GridLayoutManager(App.getAppContext(), 2);
                    newTestamentLayoutManager = new GridLayoutManager(App.getAppContext(), 2);
                    OldTestamentFragment.recyclerView.setLayoutManager(oldTestamentLayoutManager);
                    NewTestamentFragment.recyclerView.setLayoutManager(newTestamentLayoutManager);


                }


            }
        });

        // Two pages: even positions are the Old Testament and odd ones the New Testament. getItem
        // builds a new fragment on every call, stores it for refreshFragments, and logs an
        // analytics event.
        viewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                switch (position % 2) {
                    case 0:
                        return getString(R.string.old_Testament);


                    case 1:
                        return getString(R.string.new_testament);

                }
                return "";
            }


            @Override
            public Fragment getItem(int position) {

                Fragment fragment = oldTestamentFragment;
                switch (position % 2) {
                    case 0:
                        logContentSelection("ViewPager", "Old Testement");

                        oldTestamentFragment = OldTestamentFragment.newInstance();

                        fragment = oldTestamentFragment;
                        break;
                    case 1:
                        logContentSelection("ViewPager", "New Testement");
                        newTestamentFragment = NewTestamentFragment.newInstance();

                        fragment = newTestamentFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        // Picks header colors and covers per page. Page 0 uses grey bars and header. Page 1 uses
        // indigo in the light theme and grey in the dark one. Window bar colors are set only on
        // API 21 and above, while the cover drawable follows the dark-mode setting. Other pages
        // get null.
        viewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
            @Override
            public HeaderDesign getHeaderDesign(int page) {

                switch (page) {

                    case 0:
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.md_grey_700));

                            getWindow().setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.md_grey_700));
                            headerLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.md_grey_700));

                        }

                        if (App.getProgressStore().getThemeMode() == 1) {

                            return HeaderDesign.fromColorResAndDrawable(
                                    R.color.md_grey_800,
                                    getResources().getDrawable(R.drawable.cover2_night));
                        } else {
                            return HeaderDesign.fromColorResAndDrawable(
                                    R.color.md_grey_800,
                                    getResources().getDrawable(R.drawable.cover2));
                        }


                    case 1:

                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (App.getProgressStore().getThemeMode() != 1) {
                                getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.md_indigo_400));

                                getWindow().setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.md_indigo_400));
                                headerLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.md_indigo_400));

                            } else {
                                getWindow().setStatusBarColor(ContextCompat.getColor(App.getAppContext(), R.color.md_grey_700));

                                getWindow().setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.md_grey_700));
                                headerLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.md_grey_700));
                            }
                        }

                        if (App.getProgressStore().getThemeMode() == 1) {

                            return HeaderDesign.fromColorResAndDrawable(
                                    R.color.md_grey_800,
                                    getResources().getDrawable(R.drawable.cover_night));
                        } else {
                            return HeaderDesign.fromColorResAndDrawable(
                                    R.color.md_indigo_600,
                                    getResources().getDrawable(R.drawable.cover));
                        }
                }

                return null;
            }
        });


        // An offscreen limit equal to the page count (2) keeps both fragments alive, so the grid
        // switch and refreshFragments can reach both.
        viewPager.getViewPager().setOffscreenPageLimit(viewPager.getViewPager().getAdapter().getCount());
        viewPager.getPagerTitleStrip().setViewPager(viewPager.getViewPager());
        View logo = findViewById(R.id.logo_white);
        if (logo != null) {
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }


    /**
     * Undoes onCreate's setup. Pending setup runnables are removed, the static dialog is dismissed
     * and cleared, downloads using the adapter's listener are paused, and the receiver is
     * unregistered. If a setup task is still running, its onPostExecute then finds no dialog but
     * still records the install.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        setupHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingDialog = null;
        interstitialAd.setAdListener(null);
        System.gc();
        FileDownloader.getImpl().pause(BookListAdapter.downloadListener);

        // Unregister the receiver using the instance variable you've defined
        unregisterReceiver(restartReceiver);


    }

    /**
     * Dispatches drawer items and then always closes the drawer and returns true, so the item
     * shows as selected. Store or launch failures are caught and ignored, leaving the drawer
     * simply closed.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        int id = item.getItemId();

        if (id == R.id.nav_camera) {
            // If the companion package is missing, a dialog offers its store page; otherwise the
            // package's launcher activity is started.
            if (!isPackageInstalled("com.BelriTro.tafser", getPackageManager())) {
                new MaterialDialog.Builder(this)
                        .title(R.string.tafsirNotFound)
                        .content(R.string.questionDownload, true)
                        .positiveText(R.string.agree)
                        .negativeText(R.string.disagree)
                        .positiveColorRes(R.color.md_red_400)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.BelriTro.tafser"));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }

                            }
                        })
                        .negativeColorRes(R.color.md_red_400)
                        .titleGravity(GravityEnum.CENTER)
                        .titleColorRes(R.color.md_red_400)
                        .contentColorRes(android.R.color.white)
                        .backgroundColorRes(R.color.material_blue_grey_800)
                        .dividerColorRes(R.color.accent_color)
                        .positiveColor(Color.WHITE)
                        .negativeColorAttr(android.R.attr.textColorSecondaryInverse)
                        .theme(Theme.DARK)

                        .show();

            } else {
                launchPackage(this, "com.BelriTro.tafser");
            }


        } else if (id == R.id.nav_gallery) {

            Intent intent = App.buildFacebookIntent(getPackageManager(), "https://www.social.example/publisher-page");
            startActivity(intent);

        } else if (id == R.id.reset_data) {
            new MaterialDialog.Builder(this)
                    .title(R.string.Reset_data_dialoog_title)
                    .content(R.string.question, true)
                    .positiveText(R.string.agree)
                    .negativeText(R.string.disagree)
                    .positiveColorRes(R.color.md_red_400)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // Reset clears the done flags in both Bible and bible_plans and
                            // empties the plan start date and reminder time. It then recreates the
                            // activity so the lists redraw from the cleared data.
                            database = new DatabaseHelper(MainActivity.this);


                            database.openDefaultDatabase();

                            database.runQuery("update Bible set done = 0");
                            database.runQuery("update bible_plans set done = 0");

                            database.close();

                            App.getProgressStore().setPlanStartDate("");

                            App.getProgressStore().setTime("");

                            recreate();


                        }
                    })
                    .negativeColorRes(R.color.md_red_400)
                    .titleGravity(GravityEnum.CENTER)
                    .titleColorRes(R.color.md_red_400)
                    .contentColorRes(android.R.color.white)
                    .backgroundColorRes(R.color.material_blue_grey_800)
                    .dividerColorRes(R.color.accent_color)
                    .positiveColor(Color.WHITE)
                    .negativeColorAttr(android.R.attr.textColorSecondaryInverse)
                    .theme(Theme.DARK)

                    .show();


        } else if (id == R.id.nav_slideshow) {
            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException e) {
            }

        } else if (id == R.id.Reading_plan) {
            if (App.shouldShowAd()) {
                showInterstitialAd();
            }
            showReadingPlanDialog();

        } else if (id == R.id.time_sw) {
            if (App.shouldShowAd()) {
                showInterstitialAd();
            }
            // The reminder requires a started plan; an empty start date only shows a hint toast.
            if (!"".equals(App.getProgressStore().getPlanStartDate())) {
                final Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The time is stored unpadded, so 7:05 is saved as "7:5". Any existing
                        // alarm is cancelled before the new daily alarm is scheduled, so only one
                        // alarm is active.
                        App.getProgressStore().setTime(selectedHour + ":" + selectedMinute);
                        App.cancelAlarm();
                        App.scheduleDailyAlarm(selectedHour, selectedMinute, 0);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle(getString(R.string.time_picker_title));
                mTimePicker.show();
            } else {
                App.showToast(getString(R.string.start_readingPlan_First));
            }
        } else if (id == R.id.nav_share) {
            try {
                logContentSelection("Share", "Share Clicked");
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_share));
                String shareText = getString(R.string.Share_context);
                shareText = shareText + " https://play.google.com/store/apps/details?id=com.BelriTro.AudioBibleArV2 \n\n";
                i.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(i, getString(R.string.Choose_one)));
            } catch (Exception e) {
            }
        } else if (id == R.id.Dark_mode) {
            // The dark-mode item itself only triggers the ad check; the theme change is handled by
            // its Switch action view.
            if (App.shouldShowAd()) {
                showInterstitialAd();
            }
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Only request code 1 is handled. An empty result array, as delivered on cancellation, is
     * treated as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, R.string.storage_permission_granted, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, R.string.storage_permission_Denied, Toast.LENGTH_SHORT).show();
                }
                return;
            }
    }

    /**
     * Re-syncs the switch with the stored theme mode, for example after another screen changed it.
     * setChecked does not fire the click listener, so this cannot cause a recreate loop.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (App.getProgressStore().getThemeMode() == 1) {
            darkModeSwitch.setChecked(true);
        } else {
            darkModeSwitch.setChecked(false);


        }
    }

    /**
     * Only fragments the pager has already built are notified, then the base class refreshes its
     * own views.
     */
    @Override
    protected void refreshFragments() {

        if (oldTestamentFragment != null) {
            oldTestamentFragment.getAdapter().notifyDataSetChanged();
        }
        if (newTestamentFragment != null) {
            newTestamentFragment.getAdapter().notifyDataSetChanged();
        }
        super.refreshFragments();
    }

    /**
     * Static so it keeps no reference to the activity; it reaches the dialog through the static
     * field. doInBackground runs createDatabases off the main thread, and onPostExecute runs on
     * the main thread. If createDatabases throws, onPostExecute never runs, so the installed and
     * version flags stay unset and the next launch repeats the setup.
     */
    public static class DatabaseSetupTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            createDatabases();

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            App.showToast(App.getAppContext().getString(R.string.app_is_ready));
            if (loadingDialog != null)
                loadingDialog.dismiss();

            loadingDialog = null;
            // The flags are written only after both databases are prepared, and version 2 is the
            // value onCreate compares against to skip setup.
            App.getProgressStore().setInstalled(true);
            App.getProgressStore().setDbVersion(2);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }
}
