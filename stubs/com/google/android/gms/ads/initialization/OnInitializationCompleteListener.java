package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ads SDK's initialisation listener (ads are not rebuilt here).
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
