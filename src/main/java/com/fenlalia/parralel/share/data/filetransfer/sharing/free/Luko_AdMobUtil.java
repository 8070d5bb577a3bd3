/*
 * Keeps one shared interstitial ad. loadAd creates it and requests its content, and showAd
 * displays it once loaded. When the ad is closed, showAd requests the next ad and opens the given
 * activity. loadAd must run first, or showAd just returns false.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Luko_AdMobUtil {
    static InterstitialAd interstitialAd;

    public static void loadAd(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admobInterstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public static boolean showAd(final Activity activity, final Class toStartActivity,
                                 final boolean shouldFinish, final boolean isPutExtra) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // On close, the listener reloads the ad so later showAd calls can find it ready, then
            // starts the target activity.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    Intent intent = new Intent(activity, toStartActivity);
                    if (isPutExtra)
                        intent.putExtra("user", "receiver");
                    activity.startActivity(intent);
                    if (shouldFinish)
                        activity.finish();

                }
            });
            return true;
        } else {
            // False means nothing was shown and no activity will be started here, so the caller
            // handles navigation.
            return false;
        }
    }
}
