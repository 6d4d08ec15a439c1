package androidx.media;

import com.BelriTro.AudioBibleArV2.R;

/**
 * Stand-in for the media library's resource class: the integer of the pre-21 media notification templates.
 */
public final class h_2 {
    public static final int cancel_button_image_alpha = R.integer.cancel_button_image_alpha;
}
