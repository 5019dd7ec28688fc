package com.doodlemobile.helper;

import android.app.Activity;

/**
 * Implemented by the host activity: it gives the ad configs and hears what the ads do.
 */
public interface DoodleAdsListener {
	Activity getActivity();

	DAdsConfig[] getInterstitialConfigs();

	DAdsConfig[] getVideoAdsConfigs();

	BannerConfig[] getAdmobBannerConfigs();

	void onInterstitialAdLoaded();

	void onInterstitialAdClosed();

	void onInterstitialAdLoadError(AdsType adsType, int errorCode);

	void onVideoAdsReady(AdsType adsType);

	void onVideoAdLoadError(AdsType adsType, int errorCode);

	void onVideoShowStart(AdsType adsType);

	void onVideoAdsClosed(AdsType adsType);

	void onVideoAdsSkipped(AdsType adsType);

	void onVideoAdShowFailed(AdsType adsType);

	int onAdaptiveBannerHeight(int height);
}
