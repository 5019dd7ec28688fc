package com.doodlemobile.helper;

/**
 * An interstitial that reports its loads and failures to its InterstitialManager.
 */
public abstract class InterstitialBase extends AdsBase {
	public InterstitialManager manager;

	public abstract void create(DAdsConfig config, int depth, DoodleAdsListener listener, InterstitialManager manager);

	public void onInterstitialLoaded() {
		state = 2;
		if (manager != null)
			manager.onInterstitialAdLoaded(depth);
	}

	public void onInterstitialLoadFailed(AdsType type, int errorCode) {
		state = 3;
		if (manager != null)
			manager.onAdLoadFailed(type, errorCode, depth);
	}

	public int getAdsLoadState() {
		return state;
	}

	// Reloads the managed interstitials whose depth is not greater than this one's
	@Override
	public void reloadAllHigherPriorityAds() {
		if (manager != null)
			manager.loadAllAdsCount(depth);
	}
}
