package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request (ads are not rebuilt here: no request ever fills).
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
