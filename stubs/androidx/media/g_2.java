package androidx.media;

import com.BelriTro.AudioBibleArV2.R;

/**
 * Stand-in for the media library's resource class: the ids of the pre-21 media notification templates.
 */
public final class g_2 {
    public static final int action0 = R.id.action0;
    public static final int cancel_action = R.id.cancel_action;
    public static final int end_padder = R.id.end_padder;
    public static final int media_actions = R.id.media_actions;
}
