package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Stand-in for a Glide request: decodes the drawable, scales it to the override size and sets it
 * on the image view.
 */
public class RequestBuilder {
    private final Context context;
    private final int resourceId;
    private boolean centerCrop;
    private int width;
    private int height;

    RequestBuilder(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    /**
     * The host keeps no cache, so any strategy is accepted.
     */
    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestBuilder override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Decodes on the calling thread, unlike Glide's background load, and stretches the bitmap to
     * the override size where Glide's centerCrop crops it in proportion.
     */
    public void into(ImageView view) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bitmap != null && width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setImageBitmap(bitmap);
    }
}
