package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener (ads are not rebuilt here: loads only ever fail).
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
