/*
 * Holds the receiver, handler and Settings for one BTS.prev broadcast; its run only posts a
 * PreviousChapterRunnable to the handler, so all view changes happen on the handler's thread.
 */
package com.BelriTro.AudioBibleArV2;

import android.os.Handler;

import com.BelriTro.AudioBibleArV2.storage.Settings;

class PreviousChapterThread extends Thread {

    final PreviousChapterReceiver receiver;

    final Handler handler;

    final Settings settings;

    PreviousChapterThread(PreviousChapterReceiver previousChapterReceiver, Handler handler, Settings settings) {
        super();
        this.receiver = previousChapterReceiver;
        this.handler = handler;
        this.settings = settings;
    }

    public void run() {
        this.handler.post(new PreviousChapterRunnable(this));
    }
}
