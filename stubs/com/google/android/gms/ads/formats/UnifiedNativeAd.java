package com.google.android.gms.ads.formats;

/**
 * Stand-in for the ads SDK's native ad (ads are not rebuilt here: none is ever loaded).
 */
public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
