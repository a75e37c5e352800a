// Stand-in for the Google Mobile Ads SDK (not served): no ad ever loads, so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
