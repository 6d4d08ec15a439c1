package com.bumptech.glide;

import android.content.Context;

/**
 * Stand-in for the Glide image loader: requests load app drawables into image views.
 */
public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static class RequestManager {
        private final Context context;

        RequestManager(Context context) {
            this.context = context;
        }

        public RequestBuilder load(Integer resourceId) {
            return new RequestBuilder(context, resourceId);
        }
    }
}
