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
        public final Context a;
        public final ArrayList<Action> b_3 = new ArrayList<>();
        private final Notification.Builder builder;
        private Style style;

        public Builder(Context context) {
            this(context, null);
        }

        public Builder(Context context, String channelId) {
            a = context;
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

        /**
         * The sub-text line.
         */
        public Builder m(CharSequence text) {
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

        /**
         * Whether the time is shown.
         */
        public Builder z(boolean show) {
            builder.setShowWhen(show);
            return this;
        }

        /**
         * Alerts only the first time the notification is posted.
         */
        public Builder x(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        /**
         * The category, such as Notification.CATEGORY_SERVICE.
         */
        public Builder j(String category) {
            builder.setCategory(category);
            return this;
        }

        /**
         * The priority, from -2 to 2.
         */
        public Builder y(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /**
         * The lock-screen visibility, such as Notification.VISIBILITY_PUBLIC.
         */
        public Builder F(int visibility) {
            builder.setVisibility(visibility);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            b_3.add(new Action(icon, title, intent));
            builder.addAction(icon, title, intent);
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            style.a = this;
            return this;
        }

        public Notification build() {
            RemoteViews bigContentView = null;
            if (style != null) {
                g_2 accessor = () -> builder;
                style.b(accessor);
                RemoteViews contentView = style.h(accessor);
                if (contentView != null) {
                    builder.setContent(contentView);
                }
                bigContentView = style.i(accessor);
            }
            Notification notification = builder.build();
            if (bigContentView != null) {
                notification.bigContentView = bigContentView;
            }
            return notification;
        }
    }

    public abstract static class Style {
        protected Builder a;

        public void b(g_2 builder) {
        }

        public RemoteViews h(g_2 builder) {
            return null;
        }

        public RemoteViews i(g_2 builder) {
            return null;
        }

        /**
         * The standard template's views for the given layout.
         */
        public RemoteViews c(boolean showSmallIcon, int layoutId, boolean fitIn1U) {
            return new RemoteViews(a.a.getPackageName(), layoutId);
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

        public PendingIntent a() {
            return intent;
        }

        public int e() {
            return icon;
        }

        public CharSequence j() {
            return title;
        }
    }
}
