package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ads SDK's initialisation status (ads are not rebuilt here).
 */
public interface InitializationStatus {
}
