/*
 * Calls the session's Callback directly on the caller's thread, unlike the support controller,
 * which sends commands through the platform session.
 */
package android.support.v4.media.session;

import android.content.Intent;
import android.media.session.MediaSession;
import android.view.KeyEvent;

/**
 * Stand-in for the support media controller of a session in this process: commands go to the
 * session's callback.
 */
public class MediaControllerCompat {
    private final MediaSessionCompat session;

    MediaControllerCompat(MediaSessionCompat session) {
        this.session = session;
    }

    private MediaSession.Callback callback() {
        return session.callback == null ? new MediaSession.Callback() {
        } : session.callback.callback;
    }

    public TransportControls getTransportControls() {
        return new TransportControls();
    }

    public boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
        return callback().onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent));
    }

    public class TransportControls {
        public void pause() {
            callback().onPause();
        }

        public void play() {
            callback().onPlay();
        }

        public void skipToNext() {
            callback().onSkipToNext();
        }

        public void skipToPrevious() {
            callback().onSkipToPrevious();
        }

        public void stop() {
            callback().onStop();
        }
    }
}
