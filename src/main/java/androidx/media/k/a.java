package androidx.media.k;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.media.g_2;
import androidx.media.i_2;

/**
 * A notification style for displaying a notification that represents playback of media.
 */
public class a extends NotificationCompat.Style {
    // Media session token handed to the platform style
    MediaSessionCompat.Token f;
    // Indices of the actions shown in the compact view
    int[] e = null;

    // Whether a cancel button is shown
    boolean g;
    // Intent fired by the cancel button
    PendingIntent h;

    /**
     * Builds one action button. An action with a null intent still shows its icon but gets no
     * click handler, so tapping it does nothing.
     */
    private RemoteViews o(NotificationCompat.Action action) {
        boolean tombstone = (action.a() == null);
        RemoteViews button = new RemoteViews(a.a.getPackageName(),
                i_2.notification_media_action);
        button.setImageViewResource(g_2.action0, action.e());
        if (!tombstone) {
            button.setOnClickPendingIntent(g_2.action0, action.a());
        }
        // Content descriptions are set only on API 15 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            button.setContentDescription(g_2.action0, action.j());
        }
        return button;
    }

    @Override
    public void b(androidx.core.app.g_2 builder) {
        // On API 21 and later the platform MediaStyle draws the notification. Below that, the
        // custom views from h and i are used instead. Pre-21, a cancel button also makes the
        // notification ongoing so it cannot be swiped away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Notification.Builder notifBuilder = builder.a();
            Notification.MediaStyle style = new Notification.MediaStyle();
            l(style);
            notifBuilder.setStyle(style);
        } else if (g) {
            // Prevent swipe on notification that has a cancel button.
            builder.a().setOngoing(true);
        }
    }

    @Override
    public RemoteViews h(androidx.core.app.g_2 builder) {
        // Returning null leaves the layout to the platform style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // No custom content view required for platform MediaStyle notifications.
            return null;
        } else {
            return m();
        }
    }

    @Override
    public RemoteViews i(androidx.core.app.g_2 builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Big view styling provided by MediaStyle.
            return null;
        }
        return n();
    }

    /**
     * Copies the compact indices and the session token onto the platform style. Either one is
     * skipped when unset.
     */
    Notification.MediaStyle l(Notification.MediaStyle style) {
        if (e != null) {
            style.setShowActionsInCompactView(e);
        }
        if (f != null) {
            style.setMediaSession((MediaSession.Token)
                    f.e());
        }
        return style;
    }

    RemoteViews m() {
        // The expanded view shows at most 5 actions. Extra actions are dropped.
        int numActions = Math.min(a.b_3.size(), 5);
        // p picks the narrow template for 3 or fewer actions, so 4 actions use the wide one.
        RemoteViews result = c(false,
                p(numActions),
                false);

        // Clearing first means only the buttons added below remain in the container.
        result.removeAllViews(g_2.media_actions);
        if (numActions > 0) {
            for (int i = 0; i < numActions; i++) {
                final RemoteViews button = o(a.b_3.get(i));
                result.addView(g_2.media_actions, button);
            }
        }

        if (g) {
            result.setViewVisibility(g_2.cancel_action, View.VISIBLE);
            result.setInt(g_2.cancel_action, "setAlpha",
                    a.a.getResources().getInteger(androidx.media.h_2.cancel_button_image_alpha));
            result.setOnClickPendingIntent(g_2.cancel_action, h);
        } else {
            result.setViewVisibility(g_2.cancel_action, View.GONE);
        }
        return result;
    }

    RemoteViews n() {
        RemoteViews result = c(false,
                q(), true);

        // The compact view uses at most the first 3 entries of e, and any further indices are
        // ignored. With no indices set, no compact buttons are added.
        final int numActionsInCompact = e == null
                ? 0
                : Math.min(e.length, 3);
        final int numActions = a.b_3.size();
        result.removeAllViews(g_2.media_actions);
        if (numActionsInCompact > 0) {
            for (int i = 0; i < numActionsInCompact; i++) {
                // The check compares the position i, not e[i], with the action count. With 2
                // actions and 3 indices it throws at i = 2. An e[i] past the list fails in the get
                // below.
                if (i >= numActions) {
                    throw new IllegalArgumentException(String.format(
                            "setShowActionsInCompactView: action %d out of bounds (max %d)", i,
                            numActions - 1));
                }

                final NotificationCompat.Action action = a.b_3.get(e[i]);
                final RemoteViews button = o(action);
                result.addView(g_2.media_actions, button);
            }
        }

        if (g) {
            // With a cancel button, the end padder is hidden so the cancel button takes its space.
            result.setViewVisibility(g_2.end_padder, View.GONE);
            result.setViewVisibility(g_2.cancel_action, View.VISIBLE);
            result.setOnClickPendingIntent(g_2.cancel_action, h);
            result.setInt(g_2.cancel_action, "setAlpha",
                    a.a.getResources().getInteger(androidx.media.h_2.cancel_button_image_alpha));
        } else {
            result.setViewVisibility(g_2.end_padder, View.VISIBLE);
            result.setViewVisibility(g_2.cancel_action, View.GONE);
        }
        return result;
    }

    int p(int numActions) {
        if (numActions <= 3) {
            return i_2.notification_template_big_media_narrow;
        }
        return i_2.notification_template_big_media;
    }

    int q() {
        return i_2.notification_template_media;
    }

    /**
     * Set the token object corresponding to this session.
     */
    public a r(MediaSessionCompat.Token token) {
        f = token;
        return this;
    }

    /**
     * Sets which actions of the notification to display
     * in the compact view, identified by their index.
     */
    public a s(int... actions) {
        // Keeps the caller's array reference. Passing null clears the compact selection.
        e = actions;
        return this;
    }
}
