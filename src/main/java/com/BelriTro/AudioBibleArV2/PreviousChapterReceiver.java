/*
 * Handles the BTS.prev broadcast for Book: creates a Settings and a Handler on the receiving main
 * thread and hands them to PreviousChapterThread, which posts PreviousChapterRunnable back to that
 * handler.
 */
package com.BelriTro.AudioBibleArV2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.BelriTro.AudioBibleArV2.storage.Settings;

class PreviousChapterReceiver extends BroadcastReceiver {

    final Book book;

    PreviousChapterReceiver(Book book) {
        super();
        this.book = book;
    }

    public void onReceive(Context context, Intent intent) {
        Settings settings = new Settings(this.book.getApplicationContext());
        Handler handler = new Handler();
        Thread previousChapterThread = new PreviousChapterThread(this, handler, settings);
        previousChapterThread.start();
    }
}
