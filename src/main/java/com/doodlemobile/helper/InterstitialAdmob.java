/*
 * Loads and shows one Admob interstitial for an InterstitialManager slot. create keeps the config,
 * depth, listener and manager, builds the load and full-screen callbacks, and then starts the
 * first load. A successful load stores the ad, sets state 2 and offers the ad to the manager's
 * show-on-loaded check; a failed load sets state 3. After a dismiss or a failed show, the ad is
 * dropped, state goes back to 0 and the manager's loadAllAdsCount gets this depth.
 */
package com.doodlemobile.helper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Admob interstitial. The state field is 0 idle, 1 loading, 2 loaded, 3 load failed.
 */
public class InterstitialAdmob extends InterstitialBase {
	private static final String TAG = "InterstitialAdmob";

	private InterstitialAd mInterstitialAd;

	FullScreenContentCallback fullScreenContentCallback;
	InterstitialAdLoadCallback mAdLoadCallBack;

	@Override
	public void create(DAdsConfig config, int depth, DoodleAdsListener listener, InterstitialManager manager) {
		this.config = config;
		this.depth = depth;
		this.listener = listener;
		this.manager = manager;

		fullScreenContentCallback = new FullScreenContentCallback() {
			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, depth + " failed show:" + BannerAdmob.getErrorCode(adError.getCode()));
				mInterstitialAd = null;
				state = 0;
				reloadAllHigherPriorityAds();
			}

			@Override
			public void onAdDismissedFullScreenContent() {
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "onAdDismissed admob" + depth);
				// An interstitial shows once: cleared, it stays not loaded until the next load.
				mInterstitialAd = null;
				state = 0;
				if (manager != null)
					manager.onInterstitialAdClosed();
				reloadAllHigherPriorityAds();
			}
		};

		mAdLoadCallBack = new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				// Stored before onInterstitialLoaded sets state 2, so isLoaded is already true
				// when the manager hears of the load.
				mInterstitialAd = interstitialAd;
				onInterstitialLoaded();
				if (manager != null)
					manager.checkShowOnLoaded(depth);
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "onAdLoaded admob" + depth);
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Logs the raw code and its name, e.g. code 3 gives "3 ERROR_CODE_NO_FILL".
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, depth + " onAdFailedToLoad :" + loadAdError.getCode() + " " + BannerAdmob.getErrorCode(loadAdError.getCode()));
				mInterstitialAd = null;
				onInterstitialLoadFailed(AdsType.Admob, loadAdError.getCode());
			}
		};

		// Comes last because load hands mAdLoadCallBack to the SDK, and runOnUiThread runs at once
		// when the caller is already on the UI thread.
		load();
	}

	@Override
	public void load() {
		// State 1 or 2 returns here, so repeated calls send no second request.
		if (!isAdsNeedReload())
			return;

		this.listener.getActivity().runOnUiThread(() -> {
			state = 1;
			try {
				// The outer catch takes Errors, which the inner Exception catch does not, so
				// neither kind escapes the runnable.
				try {
					InterstitialAd.load(listener.getActivity(), config.id,
							new AdManagerAdRequest.Builder().build(), mAdLoadCallBack);
					DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "loadAdRequest admob" + depth);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Error e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	public boolean show() {
		if (isLoaded()) {
			// The callback must be attached before show so that the dismiss reaches it.
			mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
			mInterstitialAd.show(listener.getActivity());

			if (manager != null)
				manager.clearShowOnLoaded();

			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show success admob" + depth);
			return true;
		}
		return false;
	}

	@Override
	public boolean isLoaded() {
		return mInterstitialAd != null && state == 2;
	}

	@Override
	public void destroy() {
		// super.destroy sets state 0, so a later load passes the reload guard.
		super.destroy();
		mInterstitialAd = null;
	}
}
