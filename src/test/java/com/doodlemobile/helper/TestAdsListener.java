/*
 * Plays the host activity for the manager tests. Each test sets the three config arrays before
 * building a manager, and the manager reads them back through the getters. Interstitial closes and
 * load errors, and video starts, closes and skips, each append the event and network to events as
 * short text, which tests compare in order. The loaded, ready and failed-show callbacks record
 * nothing.
 */
package com.doodlemobile.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** A host for the ad managers: gives them configs and records what they report. */
class TestAdsListener implements DoodleAdsListener {
    final Activity activity;
    DAdsConfig[] interstitials;
    DAdsConfig[] videos;
    BannerConfig[] banners;
    /**
     * Kept in call order; for example, one closed interstitial leaves exactly
     * [interstitialClosed].
     */
    final List<String> events = new ArrayList<>();

    TestAdsListener(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() { return activity; }
    public DAdsConfig[] getInterstitialConfigs() { return interstitials; }
    public DAdsConfig[] getVideoAdsConfigs() { return videos; }
    public BannerConfig[] getAdmobBannerConfigs() { return banners; }
    public void onInterstitialAdLoaded() { }
    public void onInterstitialAdClosed() { events.add("interstitialClosed"); }
    public void onInterstitialAdLoadError(AdsType adsType, int errorCode) { events.add("interstitialError " + adsType); }
    public void onVideoAdsReady(AdsType adsType) { }
    public void onVideoAdLoadError(AdsType adsType, int errorCode) { }
    public void onVideoShowStart(AdsType adsType) { events.add("videoStart " + adsType); }
    public void onVideoAdsClosed(AdsType adsType) { events.add("videoClosed " + adsType); }
    public void onVideoAdsSkipped(AdsType adsType) { events.add("videoSkipped " + adsType); }
    public void onVideoAdShowFailed(AdsType adsType) { }
    public int onAdaptiveBannerHeight(int height) { return height; }
}
