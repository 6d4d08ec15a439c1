/*
 * Builds media playback notifications through the support notification Style hooks. On API 21 and
 * later, apply installs a platform Notification.MediaStyle carrying the compact action indices and
 * the session token, and the view hooks return null. Below API 21, the hooks build RemoteViews
 * from the media templates: one button per action, plus an optional cancel button whose alpha
 * comes from a resource. The setters only store state, so they must run before the builder calls
 * apply and the view hooks.
 */
package androidx.media.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.media.R;

/**
 * The media library's notification styles.
 */
public class NotificationCompat {
    /**
     * A notification style for displaying a notification that represents playback of media.
     */
    public static class MediaStyle extends androidx.core.app.NotificationCompat.Style {
        // Media session token handed to the platform style
        MediaSessionCompat.Token mToken;
        // Indices of the actions shown in the compact view
        int[] mActionsToShowInCompact = null;

        // Whether a cancel button is shown
        boolean mShowCancelButton;
        // Intent fired by the cancel button
        PendingIntent mCancelButtonIntent;

        /**
         * Builds one action button. An action with a null intent still shows its icon but gets no
         * click handler, so tapping it does nothing.
         */
        private RemoteViews generateMediaActionButton(androidx.core.app.NotificationCompat.Action action) {
            // A tombstone is an action without an intent. It is still drawn but not clickable.
            boolean tombstone = (action.getActionIntent() == null);
            // Each button is a fresh RemoteViews inflated from the media action layout in the
            // app's own package. The caller adds it to the container.
            RemoteViews button = new RemoteViews(mBuilder.mContext.getPackageName(),
                    R.layout.notification_media_action);
            button.setImageViewResource(R.id.action0, action.getIcon());
            if (!tombstone) {
                button.setOnClickPendingIntent(R.id.action0, action.getActionIntent());
            }
            // Content descriptions are set only on API 15 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                button.setContentDescription(R.id.action0, action.getTitle());
            }
            return button;
        }

        @Override
        public void apply(NotificationBuilderWithBuilderAccessor builder) {
            // On API 21 and later the platform MediaStyle draws the notification. Below that, the
            // custom views from makeContentView and makeBigContentView are used instead. Pre-21, a
            // cancel button also makes the notification ongoing so it cannot be swiped away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Notification.Builder notifBuilder = builder.getBuilder();
                Notification.MediaStyle style = new Notification.MediaStyle();
                // Copies the compact indices and the token before the style is attached, so the
                // platform sees them when it builds the notification.
                fillInMediaStyle(style);
                notifBuilder.setStyle(style);
            } else if (mShowCancelButton) {
                // Prevent swipe on notification that has a cancel button.
                builder.getBuilder().setOngoing(true);
            }
        }

        @Override
        public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builder) {
            // Returning null leaves the layout to the platform style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // No custom content view required for platform MediaStyle notifications.
                return null;
            } else {
                return generateBigContentView();
            }
        }

        @Override
        public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builder) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Big view styling provided by MediaStyle.
                return null;
            }
            return generateContentView();
        }

        /**
         * Copies the compact indices and the session token onto the platform style. Either one is
         * skipped when unset.
         */
        Notification.MediaStyle fillInMediaStyle(Notification.MediaStyle style) {
            if (mActionsToShowInCompact != null) {
                style.setShowActionsInCompactView(mActionsToShowInCompact);
            }
            if (mToken != null) {
                // On this API 21+ path the wrapped token is cast to the platform
                // MediaSession.Token. A value of another type would fail here with a
                // ClassCastException.
                style.setMediaSession((MediaSession.Token)
                        mToken.getToken());
            }
            return style;
        }

        RemoteViews generateBigContentView() {
            // The expanded view shows at most 5 actions. Extra actions are dropped.
            int numActions = Math.min(mBuilder.mActions.size(), 5);
            // getBigContentViewLayoutResource picks the narrow template for 3 or fewer actions, so 4 actions use the wide one.
            RemoteViews result = applyStandardTemplate(false,
                    getBigContentViewLayoutResource(numActions),
                    false);

            // Clearing first means only the buttons added below remain in the container.
            result.removeAllViews(R.id.media_actions);
            if (numActions > 0) {
                // Example: with 7 actions, numActions is 5, so actions 0 to 4 become buttons in
                // list order.
                for (int i = 0; i < numActions; i++) {
                    // Each button gets its icon, its click intent when one exists and, on API 15+,
                    // its title as content description.
                    final RemoteViews button = generateMediaActionButton(mBuilder.mActions.get(i));
                    result.addView(R.id.media_actions, button);
                }
            }

            if (mShowCancelButton) {
                result.setViewVisibility(R.id.cancel_action, View.VISIBLE);
                // setInt calls the view's setAlpha by name with the integer read from resources.
                result.setInt(R.id.cancel_action, "setAlpha",
                        mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
                result.setOnClickPendingIntent(R.id.cancel_action, mCancelButtonIntent);
            } else {
                // GONE rather than INVISIBLE, so the hidden cancel button takes no space.
                result.setViewVisibility(R.id.cancel_action, View.GONE);
            }
            return result;
        }

        RemoteViews generateContentView() {
            RemoteViews result = applyStandardTemplate(false,
                    getContentViewLayoutResource(), true);

            // The compact view uses at most the first 3 entries of mActionsToShowInCompact, and any further indices are
            // ignored. With no indices set, no compact buttons are added.
            final int numActionsInCompact = mActionsToShowInCompact == null
                    ? 0
                    : Math.min(mActionsToShowInCompact.length, 3);
            final int numActions = mBuilder.mActions.size();
            result.removeAllViews(R.id.media_actions);
            // Example: indices {2, 0} with 4 actions add the button for action 2 first and then
            // action 0. Buttons follow the index array's order, not the list order.
            if (numActionsInCompact > 0) {
                for (int i = 0; i < numActionsInCompact; i++) {
                    // The check compares the position i, not mActionsToShowInCompact[i], with the action count. With 2
                    // actions and 3 indices it throws at i = 2. An index past the list fails in the get
                    // below.
                    if (i >= numActions) {
                        throw new IllegalArgumentException(String.format(
                                "setShowActionsInCompactView: action %d out of bounds (max %d)", i,
                                numActions - 1));
                    }

                    // The index itself is not range-checked. A negative or too-large value makes
                    // mActions.get throw.
                    final androidx.core.app.NotificationCompat.Action action = mBuilder.mActions.get(mActionsToShowInCompact[i]);
                    final RemoteViews button = generateMediaActionButton(action);
                    result.addView(R.id.media_actions, button);
                }
            }

            if (mShowCancelButton) {
                // With a cancel button, the end padder is hidden so the cancel button takes its space.
                result.setViewVisibility(R.id.end_padder, View.GONE);
                result.setViewVisibility(R.id.cancel_action, View.VISIBLE);
                result.setOnClickPendingIntent(R.id.cancel_action, mCancelButtonIntent);
                result.setInt(R.id.cancel_action, "setAlpha",
                        mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
            } else {
                // Without a cancel button, the padder stays visible and the cancel view is removed
                // from layout.
                result.setViewVisibility(R.id.end_padder, View.VISIBLE);
                result.setViewVisibility(R.id.cancel_action, View.GONE);
            }
            return result;
        }

        int getBigContentViewLayoutResource(int numActions) {
            // Zero actions also use the narrow template. Four or five use the wide one.
            if (numActions <= 3) {
                return R.layout.notification_template_big_media_narrow;
            }
            return R.layout.notification_template_big_media;
        }

        int getContentViewLayoutResource() {
            // The collapsed view uses a single template regardless of how many actions there are.
            return R.layout.notification_template_media;
        }

        /**
         * Set the token object corresponding to this session.
         */
        public MediaStyle setMediaSession(MediaSessionCompat.Token token) {
            // The token is read only in fillInMediaStyle, so it has effect only on API 21 and
            // later.
            mToken = token;
            return this;
        }

        /**
         * Sets which actions of the notification to display
         * in the compact view, identified by their index.
         */
        public MediaStyle setShowActionsInCompactView(int... actions) {
            // Keeps the caller's array reference. Passing null clears the compact selection.
            mActionsToShowInCompact = actions;
            return this;
        }
    }
}
