/*
 * Wraps a platform MediaSession. Its controller calls the stored Callback directly, not through
 * the platform session as the support library does.
 */
package android.support.v4.media.session;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.support.v4.media.MediaMetadataCompat;

/**
 * Stand-in for the support media session, over android.media.session.MediaSession. Its
 * controller hands commands straight to the session's callback, as one process's controller does.
 */
public class MediaSessionCompat {
    public static final int FLAG_HANDLES_MEDIA_BUTTONS = MediaSession.FLAG_HANDLES_MEDIA_BUTTONS;
    public static final int FLAG_HANDLES_TRANSPORT_CONTROLS = MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;

    private final MediaSession session;
    private final Token token;
    private final MediaControllerCompat controller = new MediaControllerCompat(this);
    Callback callback;

    public MediaSessionCompat(Context context, String tag) {
        session = new MediaSession(context, tag);
        token = new Token(session.getSessionToken());
    }

    public MediaControllerCompat getController() {
        return controller;
    }

    public void setActive(boolean active) {
        session.setActive(active);
    }

    public void setFlags(int flags) {
        session.setFlags(flags);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        session.setCallback(callback == null ? null : callback.callback);
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        session.setMetadata(metadata == null ? null : metadata.getMediaMetadata());
    }

    public void release() {
        session.release();
    }

    public Token getSessionToken() {
        return token;
    }

    public static final class Token {
        private final MediaSession.Token token;

        Token(MediaSession.Token token) {
            this.token = token;
        }

        public Object getToken() {
            return token;
        }
    }

    /**
     * Receives the session's commands.
     */
    public abstract static class Callback {
        /**
         * Forwards only seven commands. Others the support Callback receives, such as
         * onFastForward or onPlayFromMediaId, are absent here.
         */
        final MediaSession.Callback callback = new MediaSession.Callback() {
            @Override
            public void onPlay() {
                Callback.this.onPlay();
            }

            @Override
            public void onPause() {
                Callback.this.onPause();
            }

            @Override
            public void onSkipToNext() {
                Callback.this.onSkipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                Callback.this.onSkipToPrevious();
            }

            @Override
            public void onStop() {
                Callback.this.onStop();
            }

            @Override
            public void onSeekTo(long pos) {
                Callback.this.onSeekTo(pos);
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                return Callback.this.onMediaButtonEvent(mediaButtonIntent);
            }
        };

        public void onPlay() {
        }

        public void onPause() {
        }

        public void onSkipToNext() {
        }

        public void onSkipToPrevious() {
        }

        public void onStop() {
        }

        public void onSeekTo(long pos) {
        }

        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            return false;
        }
    }
}
