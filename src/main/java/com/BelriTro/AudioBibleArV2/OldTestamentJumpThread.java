/*
 * Background thread whose run only posts an OldTestamentJumpRunnable to the given handler, so the
 * chapter switch happens on the handler's thread.
 */
package com.BelriTro.AudioBibleArV2;

import android.os.Handler;

class OldTestamentJumpThread extends Thread {

    final Book book;

    final Handler handler;

    final int chapter;

    OldTestamentJumpThread(Book book, Handler handler, int chapter) {
        super();
        this.book = book;
        this.handler = handler;
        this.chapter = chapter;
    }

    public void run() {
        this.handler.post(new OldTestamentJumpRunnable(this));
    }
}
