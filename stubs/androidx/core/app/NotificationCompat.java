package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Stand-in for the support notification builder, handing on to Notification.Builder.
 */
public class NotificationCompat {
    public static class Builder {
        public final Context mContext;
        public final ArrayList<Action> mActions = new ArrayList<>();
        private final Notification.Builder builder;
        private Style style;

        public Builder(Context context) {
            this(context, null);
        }

        public Builder(Context context, String channelId) {
            mContext = context;
            builder = channelId == null || Build.VERSION.SDK_INT < 26
                    ? new Notification.Builder(context) : new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setSubText(CharSequence text) {
            builder.setSubText(text);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public Builder setShowWhen(boolean show) {
            builder.setShowWhen(show);
            return this;
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public Builder setCategory(String category) {
            builder.setCategory(category);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setVisibility(int visibility) {
            builder.setVisibility(visibility);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            mActions.add(new Action(icon, title, intent));
            builder.addAction(icon, title, intent);
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            style.mBuilder = this;
            return this;
        }

        public Notification build() {
            RemoteViews bigContentView = null;
            if (style != null) {
                NotificationBuilderWithBuilderAccessor accessor = () -> builder;
                style.apply(accessor);
                RemoteViews contentView = style.makeContentView(accessor);
                if (contentView != null) {
                    builder.setContent(contentView);
                }
                // Unlike the library, the style is never asked for a heads-up view here.
                bigContentView = style.makeBigContentView(accessor);
            }
            Notification notification = builder.build();
            if (bigContentView != null) {
                notification.bigContentView = bigContentView;
            }
            return notification;
        }
    }

    public abstract static class Style {
        protected Builder mBuilder;

        public void apply(NotificationBuilderWithBuilderAccessor builder) {
        }

        public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builder) {
            return null;
        }

        public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builder) {
            return null;
        }

        /**
         * The standard template's views for the given layout.
         */
        public RemoteViews applyStandardTemplate(boolean showSmallIcon, int layoutId, boolean fitIn1U) {
            // Only inflates the layout into blank RemoteViews and ignores showSmallIcon and
            // fitIn1U, while the library also fills in the template's icon, title and text.
            return new RemoteViews(mBuilder.mContext.getPackageName(), layoutId);
        }
    }

    public static class Action {
        private final int icon;
        private final CharSequence title;
        private final PendingIntent intent;

        Action(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.intent = intent;
        }

        public PendingIntent getActionIntent() {
            return intent;
        }

        public int getIcon() {
            return icon;
        }

        public CharSequence getTitle() {
            return title;
        }
    }
}
