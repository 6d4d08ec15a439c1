package com.google.android.gms.ads.formats;

/**
 * Stand-in for the ads SDK's native ad options (ads are not rebuilt here).
 */
public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
