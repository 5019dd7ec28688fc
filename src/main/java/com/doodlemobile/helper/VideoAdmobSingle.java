/*
 * Rewarded video slot on the Google Mobile Ads RewardedAd API. init() checks the API level and
 * Play Services, builds the full-screen and load callbacks, then loads. state is 1 while loading,
 * 2 when loaded, 3 after a load failure, and 0 after a show failure or dismissal. mRewardedVideoAd
 * holds the loaded ad and is cleared on dismissal, load failure and destroy(). isSkipped records
 * whether the reward callback ran, which decides between the skipped and closed events.
 */
package com.doodlemobile.helper;

import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

public class VideoAdmobSingle extends VideoAdsBase {

	private static String TAG = "VideoAdmobSingle";
	
    private RewardedAd mRewardedVideoAd;

    FullScreenContentCallback fullScreenContentCallback;
    RewardedAdLoadCallback mAdLoadCallBack;

	@Override
    public void init(DAdsConfig config, int index, VideoAdsManager manager, DoodleAdsListener listener){
		this.listener = listener;
		this.config = config;
		this.depth = index;
		this.manager = manager;

		// Set before any check, so this static flag on VideoAdsManager is cleared even when init()
		// returns early or throws.
		VideoAdsManager.AdmobVersionLow = false;

		// Returning here leaves the callbacks unbuilt and no load issued, so isLoaded() stays
		// false.
		if( Build.VERSION.SDK_INT < 19){
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "sdk version is < 16, create admob ads failed");
			return;
		}
		
		int playServicesStatus = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(listener.getActivity());
	    // The exception propagates out of init() to the caller.
	    if(playServicesStatus != ConnectionResult.SUCCESS){
	    	throw new RuntimeException("Google Play Service is not available. " + playServicesStatus );
	    }

		fullScreenContentCallback = new FullScreenContentCallback(){
			@Override
			public void onAdShowedFullScreenContent() {
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, index + " onRewardedAdOpened ");
				if (listener != null) {
					listener.onVideoShowStart(AdsType.Admob);
				}
			}
			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, index + "failed show:" + BannerAdmob.getErrorCode(adError.getCode()));

				// After a failed show the slot reports the failure and asks higher-priority ads to
				// reload.
				state = 0;
				if (listener != null) {
					listener.onVideoAdShowFailed(AdsType.Admob);
				}
				reloadAllHigherPriorityAds();
			}
			// Called when ad is dismissed.
			// Don't forget to set the ad reference to null so you
			// don't show the ad a second time.
			@Override
			public void onAdDismissedFullScreenContent() {
				Log.d(TAG, "Ad was dismissed.");
				mRewardedVideoAd = null;

				state = 0;
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, index + " onRewardedAdClosed ");
				if (listener != null) {
					// isSkipped is still true unless the reward callback ran during this show.
					if(isSkipped)
						listener.onVideoAdsSkipped(AdsType.Admob);
					else
						listener.onVideoAdsClosed(AdsType.Admob);
				}
				reloadAllHigherPriorityAds();
			}
		};

		mAdLoadCallBack = new RewardedAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, loadAdError.getMessage());
				mRewardedVideoAd = null;
				// A load failure is only logged and marked; the listener is not told.
				state = 3;
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, index + " onRewardedAdFailedToLoad :" + loadAdError.getCode() + " " + BannerAdmob.getErrorCode(loadAdError.getCode()));
			}

			@Override
			public void onAdLoaded(RewardedAd rewardedAd) {
				mRewardedVideoAd = rewardedAd;
				// isLoaded() needs both the stored ad and state 2.
				state = 2;

				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, index + " onRewardedAdLoaded");
				if (listener != null) {
					listener.onVideoAdsReady(AdsType.Admob);
				}
			}
		};

        load();

		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, index + " AdmobCreate " + mRewardedVideoAd);
    }

    @Override
    public boolean show() {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "ShowRewardVideoAds called");
        
        if (mRewardedVideoAd != null) {

			// Preset to true before each show so that a dismissal without a reward is reported as
			// skipped.
			isSkipped = true;
			mRewardedVideoAd.setFullScreenContentCallback(fullScreenContentCallback);
        	mRewardedVideoAd.show(this.listener.getActivity(), rewardItem -> {
				Log.d(TAG, "The user earned the reward.");

				isSkipped = false;
			});
            return true;
        } 
        else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
            return false;
        }
    }

    @Override
    public boolean isLoaded() {
        // show() checks only the ad reference, while this also requires state 2.
        return mRewardedVideoAd != null && state == 2;
    }

    @Override
    public void destroy() {
		// Only drops the ad reference; isLoaded() becomes false but state is left as it was.
		mRewardedVideoAd = null;
    }
    
    @Override
    public void load() {
    	if (!isAdsNeedReload())
			return;
    	try {
    		try {
				state = 1;
    			
    			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, depth + " load ads " + config.id);

    			AdManagerAdRequest adManagerAdRequest = new AdManagerAdRequest.Builder().build();

				// The result arrives later through mAdLoadCallBack, which init() must have built;
				// config.id is the ad unit id.
				RewardedAd.load(listener.getActivity(), config.id,
						adManagerAdRequest, mAdLoadCallBack);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	} catch (Error e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * Written from both show() and the reward callback.
	 */
	private boolean isSkipped = true;
}
