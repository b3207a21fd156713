// Stand-in for the ads SDK's InterstitialAd (an ad service, not rebuilt here): loadAd answers
// later on the main looper, as loaded, and show() only logs that it showed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This never calls the listener's onAdClosed, unlike the SDK, which calls it when a shown ad
     * is closed.
     */
    public void show() {
        Log.i("InterstitialAd", "showed interstitial " + adUnitId);
    }
}
