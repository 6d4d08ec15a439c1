package androidx.media;

import com.BelriTro.AudioBibleArV2.R;

/**
 * Stand-in for the media library's resource class: the layouts of the pre-21 media notification templates.
 */
public final class i_2 {
    public static final int notification_media_action = R.layout.notification_media_action;
    public static final int notification_template_big_media = R.layout.notification_template_big_media;
    public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
    public static final int notification_template_media = R.layout.notification_template_media;
}
