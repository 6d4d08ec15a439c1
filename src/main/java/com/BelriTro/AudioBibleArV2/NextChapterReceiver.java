/*
 * Handles the BTS.next broadcast for Book: creates a Settings and a Handler on the receiving main
 * thread and hands them to NextChapterThread, which posts NextChapterRunnable back to that
 * handler.
 */
package com.BelriTro.AudioBibleArV2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.BelriTro.AudioBibleArV2.storage.Settings;

class NextChapterReceiver extends BroadcastReceiver {

    final Book book;

    NextChapterReceiver(Book book) {
        super();
        this.book = book;
    }

    public void onReceive(Context context, Intent intent) {
        Settings settings = new Settings(this.book.getApplicationContext());
        Handler handler = new Handler();
        Thread nextChapterThread = new NextChapterThread(this, handler, settings);
        nextChapterThread.start();
    }
}
