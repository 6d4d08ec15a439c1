/*
 * Holds process-wide state and static helpers that the rest of the app calls without a Context of
 * its own: a single toast slot, an ad counter, a daily repeating alarm, a network check and an
 * intent builder for an external link. The helpers read the static fields that attachBaseContext
 * and onCreate fill, so they depend on the Application having been created. scheduleDailyAlarm and
 * cancelAlarm build equal PendingIntents, which is how the second finds the alarm set by the
 * first.
 */
package com.BelriTro.AudioBibleArV2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.BelriTro.AudioBibleArV2.BroadcastReceivers.AlarmReceiver;
import com.BelriTro.AudioBibleArV2.storage.Base64;
import com.BelriTro.AudioBibleArV2.storage.Settings;
import com.liulishuo.filedownloader.FileDownloader;

import androidx.multidex.MultiDexApplication;

import java.util.Calendar;

/**
 * sContext is set when the base context is attached, since a host may make the manifest's
 * receivers before onCreate; sProgressStore is set in onCreate. The static helpers below assume
 * that has already run.
 */
public class App extends MultiDexApplication {
    private static Context sContext;
    private static int sCounter;
    public static Settings sProgressStore;
    private static Toast sToast;

    /**
     * Runs the bytes of str through the app's Base64 decoder and turns the result back into a
     * String using the platform default charset.
     */
    public static String transform(String str) {
        return new String(Base64.decode(str.getBytes()));
    }

    /**
     * Increases the counter checked by shouldShowAd by two.
     */
    public static void advanceCounter() {
        // Moves the counter closer to the next multiple of 6. For example, 3 becomes 5, so the
        // next shouldShowAd call returns true.
        sCounter += 2;
    }

    public static void cancelAlarm() {
        // Matches the pending intent of scheduleDailyAlarm: request code 1 and an equal intent.
        Intent myIntent = new Intent(sContext, AlarmReceiver.class);
        ((AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(sContext, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static Context getAppContext() {
        return sContext;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Settings getProgressStore() {
        return sProgressStore;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // From Android M on, only an active network with a Wi-Fi or cellular transport counts. A
        // network with neither, or one whose capabilities come back null, gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager.getActiveNetwork() == null) {
                return false;
            }
            if (connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()) == null)
                return false;
            else
                return connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()).hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()).hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);

        }
        // Below M, any connected active network counts, whatever its type.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        if (activeNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public static Intent buildFacebookIntent(PackageManager packageManager, String url) {
        Uri uri = Uri.parse("fb://facewebmodal/f?href=" + url);

        // Both package lookups throw NameNotFoundException when the package is absent, which leads
        // to the plain web link in the catch below.
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);

            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;

            // An installed but disabled app also gets the plain link. Only an enabled one gets an
            // app-scheme URI, chosen by its version code.
            if (applicationInfo.enabled) {
                if (versionCode >= 3002850)  // newer versions of fb app
                    return new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/123456789012345"));

                else  // older versions of fb app
                    return new Intent(Intent.ACTION_VIEW, uri);
            } else {  // open link in browser as app is not enabled
                return new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // app not installed
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
        }
    }

    public static void scheduleDailyAlarm(int hourUsed, int minuteUsed, int secondUsed) {
        // Today's date with the given time of day. The millisecond field is not set, so it keeps
        // its current value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourUsed);
        calendar.set(Calendar.MINUTE, minuteUsed);
        calendar.set(Calendar.SECOND, secondUsed);
        boolean isDateInPast = calendar.before(Calendar.getInstance());
        // A time already past today moves to tomorrow. Called at 14:00 with 8, 0, 0, the first
        // firing is tomorrow at 08:00; called at 07:00, it is today at 08:00.
        if (isDateInPast) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        App.showToast(sContext.getString(R.string.Alarm_settoDate_Toast) + calendar.getTime().toString());

        // AlarmReceiver gets the broadcast. After the first firing the system repeats it about
        // once a day, and RTC_WAKEUP wakes the device for it.
        Intent myIntent = new Intent(sContext, AlarmReceiver.class);

        // One request code every day, so that a new call replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(sContext, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        ((AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static boolean shouldShowAd() {
        // The counter is incremented before the check, so from 0 the sixth call is the first to
        // return true, then the twelfth, and so on.
        return ++sCounter % 6 == 0;
    }

    public static void showToast(String text) {
        // Cancelling the previous toast lets a new message replace the one on screen instead of
        // queuing behind it.
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
        sToast = Toast.makeText(App.getAppContext(), text, Toast.LENGTH_LONG);
        sToast.show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = this;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Replaces the early value with the application context, then sets up FileDownloader and
        // the progress store. Anything that calls getProgressStore needs this to have run.
        sContext = getApplicationContext();
        FileDownloader.setup(getApplicationContext());
        sProgressStore = new Settings(getApplicationContext());
    }
}
