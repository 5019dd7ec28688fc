// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an interstitial.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdLoadCallback.answer(context, adUnitId, new InterstitialAd(), callback);
    }

    public void show(Activity activity) {
        play(() -> { });
    }
}
