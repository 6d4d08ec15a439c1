/*
 * Holds the receiver, handler and Settings for one BTS.next broadcast; its run only posts a
 * NextChapterRunnable to the handler, so all view changes happen on the handler's thread.
 */
package com.BelriTro.AudioBibleArV2;

import android.os.Handler;

import com.BelriTro.AudioBibleArV2.storage.Settings;

class NextChapterThread extends Thread {

    final NextChapterReceiver receiver;

    final Handler handler;

    final Settings settings;

    NextChapterThread(NextChapterReceiver nextChapterReceiver, Handler handler, Settings settings) {
        super();
        this.receiver = nextChapterReceiver;
        this.handler = handler;
        this.settings = settings;
    }

    public void run() {
        this.handler.post(new NextChapterRunnable(this));
    }
}
