/*
 * Requests AdMob interstitial ads and shows only some of them, based on a static counter shared by
 * all calls. showFullScreenAd first calls loadNewFullScreenAd, which puts a new ad in the static
 * interstitial field and starts loading it. It then attaches a listener that decides, once the ad
 * has loaded, whether to show it.
 */
package com.eltarel.AdUntils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.learnenglish.from.tedtalks.R;

public class AdUtils {

    private static InterstitialAd interstitial;
    public static int AD_COUNT = 0;


    public static void loadNewFullScreenAd(Activity activity) {

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.ad_full));
        interstitial.loadAd(adRequest);
    }

    public static void showFullScreenAd(Activity activity) {

        loadNewFullScreenAd(activity);
        // The listener keeps this call's ad, since a later call replaces the field.
        final InterstitialAd ad = interstitial;
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // AD_COUNT counts loaded ads across all calls, and an ad is shown only when the
                // count is divisible by 30: counts 0, 30 and 60 show, and the 29 loads between
                // them do not. The count resets at 1000, which is not a multiple of 30, so after
                // the show at 990 the next show comes ten loads later, at the new 0.
                if (AD_COUNT % 30 == 0) {
                    if (ad.isLoaded()) {
                        ad.show();
                        Log.d("AD_ERROR", "ad showed! + ");
                    } else {
                        Log.d("AD_ERROR", "ad not load! + ");
                    }
                } else {
                    Log.d("AD_ERROR", "ad not load! + ");
                }

                AD_COUNT++;
                if (AD_COUNT == 1000){
                    AD_COUNT = 0;
                }
            }
        });

    }

}
