/*
 * Stand-in for the ad listener of Google's ad SDK, which is not rebuilt here: the callbacks that
 * the InterstitialAd stand-in makes, empty until overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
