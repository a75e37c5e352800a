// Stand-in for the Google Mobile Ads SDK (not served): a request that no ad ever answers.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
