/*
 * Stand-in for the interstitial ad of Google's ad SDK, which is not rebuilt here: no ad content and
 * no network. loadAd makes an ad ready at once; show() uses a ready ad up and closes it at once, as
 * if the viewer had closed it, and does nothing with no ready ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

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
        ready = true;
        adListener.onAdLoaded();
    }

    public void show() {
        if (ready) {
            ready = false;
            adListener.onAdClosed();
        }
    }
}
