/*
 * Wraps one SharedPreferences file for playback state, display options, reading-plan progress and
 * install flags. Every setter and getter fetches that file again by the same name, which starts
 * with a space that must match exactly or a separate file would be used. Setters write with apply,
 * which updates memory at once and saves to disk in the background. Getters return a fixed default
 * when a key was never written: -1 for most integers, 26 for text size, 1 for MuteMusic, 1.0 for
 * playback speed, an empty string for text values and false for the install flag. Keys are
 * case-sensitive, so each getter uses the same spelling as its setter.
 */
package com.BelriTro.AudioBibleArV2.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    /**
     * Reassigned at the start of every method before use, so no method depends on an earlier call.
     */
    private SharedPreferences prefs;
    /**
     * Only used to open the preferences file; private mode keeps it to this app.
     */
    private Context context;

    public Settings(Context context) {
        this.context = context;
    }

    //Setters
    public void setPlaybackIndices(int bookIndex, int chapterAudio) {
        // Both indices go in one editor and one apply, so a reader never sees one changed without
        // the other.
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("audioIndex", chapterAudio);
        editor.putInt("bookIndex", bookIndex);
        // apply does not report a failure; commit would return a result but block the calling
        // thread.
        editor.apply();
    }

    public void setColor(int color) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("color", color);
        editor.apply();
    }

    /**
     * Read back by getTextSize, which gives 26 when nothing is stored.
     */
    public void setTextSize(int size) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("txtsize", size);
        editor.apply();
    }

    /**
     * Stored as one string; getDaysCompleted returns an empty string until it is first written.
     */
    public void setDaysCompleted(String daysCompleted) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("days_completed", daysCompleted);
        editor.apply();
    }

    public void setLayout(int layout) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Layout", layout);
        editor.apply();
    }

    /**
     * Read back by getTutorialStep with -1 until a step is saved.
     */
    public void setTutorialStep(int step) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("tut", step);
        editor.apply();
    }

    public void setTime(String time) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("time", time);
        editor.apply();
    }

    /**
     * Kept as text in whatever format the caller passes; getPlanStartDate returns an empty string
     * when unset.
     */
    public void setPlanStartDate(String date) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("plan_start_date", date);
        editor.apply();
    }

    /**
     * Read back by getDbVersion, which gives -1 when no version was saved.
     */
    public void setDbVersion(int ver) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("db_ver", ver);
        editor.apply();
    }

    public void setInstalled(boolean isInstalled) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isinstalled", isInstalled);
        editor.apply();
    }

    /**
     * Read back by getTodayNotif, which returns an empty string when no passage text has been
     * saved yet.
     */
    public void setTodayNotif(String todayNotif) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Today_notif", todayNotif);
        editor.apply();
    }

    /**
     * Unlike the other integers, getMuteMusic defaults to 1 when the key is missing.
     */
    public void setMuteMusic(int muteMusic) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("MuteMusic", muteMusic);
        editor.apply();
    }

    /**
     * Key is "Theme" with a capital T, matching getThemeMode.
     */
    public void setThemeMode(int theme) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Theme", theme);
        editor.apply();
    }

    /**
     * Read back by getPosition with -1 when unset, while getDuration defaults to 0.
     */
    public void setPosition(int position) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pos", position);
        editor.apply();
    }

    public void setDuration(int duration) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("dur", duration);
        editor.apply();
    }

    /**
     * putFloat takes a primitive, so a null Float throws a NullPointerException when it is
     * unboxed.
     */
    public void setPlaybackSpeed(Float playbackSpeed) {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("playbackspeed", playbackSpeed);
        editor.apply();
    }

    //Getters
    public Float getPlaybackSpeed() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        // Defaults to 1.0f when no speed was saved.
        return prefs.getFloat("playbackspeed",1.0f);
    }

    public int getDuration() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        return prefs.getInt("dur", 0);
    }

    public int getPosition() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        // -1 means no position has been saved yet.
        return prefs.getInt("pos", -1);
    }

    public int getThemeMode() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        return prefs.getInt("Theme", -1);
    }

    public int getAudioIndex() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        // Reads the value written as chapterAudio by setPlaybackIndices.
        return prefs.getInt("audioIndex", -1);
    }

    public int getBookIndex() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        // -1 means no book index has been saved.
        return prefs.getInt("bookIndex", -1);
    }

    public int getTutorialStep() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        return prefs.getInt("tut", -1);
    }

    public int getTextSize() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        // Returns 26 when no size was ever set.
        return prefs.getInt("txtsize", 26);
    }

    public String getPlanStartDate() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        // An empty string means no start date has been saved.
        return prefs.getString("plan_start_date", "");
    }

    public String getDaysCompleted() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        return prefs.getString("days_completed", "");
    }

    public Boolean isInstalled() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        // Boxed as Boolean but never null, since false is the default.
        return prefs.getBoolean("isinstalled", false);
    }

    public int getLayout() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        return prefs.getInt("Layout", -1);
    }

    public int getDbVersion() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        // If this key ever held a different type, getInt would throw a ClassCastException.
        return prefs.getInt("db_ver", -1);
    }

    public String getTodayNotif() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        // Key "Today_notif" matches setTodayNotif exactly, including case.
        return prefs.getString("Today_notif", "");
    }

    public int getMuteMusic() {
        prefs = context.getSharedPreferences(" com.BelriTro.AudioBibleArV2.STORAGE", context.MODE_PRIVATE);
        // Returns 1 when unset, not -1 like the other integer getters.
        return prefs.getInt("MuteMusic", 1);
    }

}
