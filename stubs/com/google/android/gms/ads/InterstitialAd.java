/*
 * Stand-in for the interstitial ad of Google's ad SDK, which is not rebuilt here: no ad content and
 * no network. loadAd makes an ad ready a second later on the main looper, as if it had been
 * fetched; show() uses a ready ad up and closes it at once, as if the viewer had closed it, and
 * does nothing with no ready ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ready = true;
            adListener.onAdLoaded();
        }, 1000);
    }

    public void show() {
        if (ready) {
            ready = false;
            adListener.onAdClosed();
        }
    }
}
