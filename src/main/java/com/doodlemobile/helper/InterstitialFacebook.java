/*
 * Wraps a Facebook interstitial as one depth-numbered tier of an ad chain run by an
 * InterstitialManager. create stores the config, depth and callbacks, attaches an SDK listener and
 * starts the first load, which load posts to the UI thread. The shared state field moves to 1
 * while loading, to 3 on a load error and back to 0 after a dismissal, and isLoaded treats 2 as
 * loaded. The manager is told of loads, failures and closes by depth. show succeeds only for a
 * loaded, non-invalidated ad, and destroy releases the SDK ad.
 */
package com.doodlemobile.helper;

import android.os.Build;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.EnumSet;

public class InterstitialFacebook extends InterstitialBase {
    private final static String TAG = "InterstitialFacebook";

    private InterstitialAd mFbAd;

    @Override
    public void create(final DAdsConfig config, final int depth, DoodleAdsListener lis, final InterstitialManager man) {
        this.config = config;
        this.depth = depth;
        this.listener = lis;
        this.manager = man;

        // Below API 15 this returns before the SDK ad is built, so mFbAd stays null, no load
        // starts and show returns false.
        if(Build.VERSION.SDK_INT < 15) {
            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "android sdk version is < 15, " +
                    "create facebook" + depth + " failed, id=" + config.id);
            return;
        }

        // A null id likewise leaves mFbAd null and skips the initial load.
        if(config.id == null) {
            return;
        }

        mFbAd = new InterstitialAd(listener.getActivity(), config.id);
        mFbAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // back to idle
                state = 0;

                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "onInterstitialDismissed facebook" + depth);
                if(man != null) { man.onInterstitialAdClosed(); }

                // Higher-priority ads are reloaded after each dismissal; this ad is not reloaded
                // here.
                reloadAllHigherPriorityAds();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // load failed
                state = 3;

                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result LoadFbAd" + depth +
                        " failed! error_code=" + adError.getErrorCode() + " " +
                        adError.getErrorMessage());

                // The SDK error code is passed with depth so the manager knows which tier failed.
                if(man != null) { man.onAdLoadFailed(AdsType.Facebook, adError.getErrorCode(), depth); }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onInterstitialLoaded();
                // Lets the manager act on a show request for this depth that was waiting for a
                // load; show clears that request once it succeeds.
                if(man != null) { man.checkShowOnLoaded(depth); }

                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "onInterstitialLoaded facebook" + depth);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        load();
    }

    @Override
    public void load() {

        // The request runs on the UI thread, so state becomes 1 only after load() has returned.
        listener.getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // loading
                state = 1;

                if(mFbAd != null) {
                    try {
                        mFbAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
                        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "interstitial loadAdRequest " +
                                "facebook" + depth);
                    } catch (IllegalStateException e) {
                        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "error_code facebook" +
                                depth + " on loadAdRequest()");
                        // An IllegalStateException from loadAd is reported as a load failure with
                        // code -1 and does not propagate.
                        onInterstitialLoadFailed(AdsType.Facebook, -1);
                    }
                }
            }
        });
    }

    @Override
    public boolean show() {

        // This check asks the SDK for a non-null, loaded ad and does not read the state field.
        if (mFbAd != null && mFbAd.isAdLoaded()) {

            try {
                // An invalidated ad is refused before the manager is touched, so a pending
                // show-on-load stays set.
                if(mFbAd.isAdInvalidated()) {
                    DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show interstitial failed " +
                            "invalidated, facebook" + depth);
                    return false;
                }

                mFbAd.show();
            } catch (IllegalStateException e) {
                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "facebook" + depth + " show error" +
                        " on show()");
                return false;
            }

            // This is reached after show(): the pending show-on-load is cleared and true is returned.
            if(manager != null) { manager.clearShowOnLoaded(); }
            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show interstitial success facebook" + depth);
            return true;
        }
        return false;
    }

    /**
     * Answers from the state field alone, unlike show, which asks the SDK directly.
     */
    @Override
    public boolean isLoaded() {
        // 2 is set once the ad has loaded
        return state == 2;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Nulling mFbAd after super.destroy makes a later load skip the request and a later show
        // return false.
        if(mFbAd != null) { mFbAd.destroy();}
        mFbAd = null;
    }
}
