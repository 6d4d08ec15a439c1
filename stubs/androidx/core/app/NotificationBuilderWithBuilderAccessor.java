package androidx.core.app;

import android.app.Notification;

/**
 * Stand-in for the accessor a notification style gets: the platform builder being built.
 */
public interface NotificationBuilderWithBuilderAccessor {
    Notification.Builder getBuilder();
}
