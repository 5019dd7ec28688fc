/*
 * Interstitial slot backed by Unity Ads. create() initializes the shared UnityAdsManager with
 * config.id and starts a load. load() and show() use config.placement and pass this object as the
 * SDK load and show listener. state moves from 1 while loading to 2 when loaded; it becomes 3
 * after a show failure and 0 after a completed show. Load callbacks report to the base class and
 * the manager, which may trigger a deferred show.
 */
package com.doodlemobile.helper;

import android.os.Build;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * UnityAds对接
 */
public class InterstitialUnityAds extends InterstitialBase implements IUnityAdsLoadListener, IUnityAdsShowListener {
	private static final String TAG = "InterstitialUnityAds";
	
	public InterstitialUnityAds() {
	}

	@Override
	public void create(DAdsConfig config, int depth, DoodleAdsListener listener, InterstitialManager manager) {		
		this.config = config;
		this.depth = depth;
		this.listener = listener;
		this.manager = manager;
		
		// Below API 15, or with a null id, create() returns before any load request.
		if( Build.VERSION.SDK_INT < 15){
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "android sdk version is < 15, create unityads" + depth + " failed, id=" + config.id );
			return;
		}

		if( this.config.id == null ){
			return ;
		}

		// Only the first call in the process creates the manager, so ids passed later are ignored.
		UnityAdsManager.getInstance(this.config.id, listener);

		load();
	}
	
	@Override
	public void load() {
		if (!isAdsNeedReload())
			return;

		// The request runs on the UI thread, and state becomes 1 only when that runnable runs;
		// getActivity() must be non-null here.
		this.listener.getActivity().runOnUiThread(()->{
			state = 1;
			
			try {
				try {
					UnityAds.load(config.placement, this);
					DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "loadAdRequest" + depth);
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
		try {
			// Only state 2 counts as ready; any SDK exception is swallowed and reported as false.
			if (state == 2) {
				UnityAds.show(this.listener.getActivity(), config.placement, this);

				// 清除等待中的加载后展示请求
				if (manager != null)
					manager.clearShowOnLoaded();

				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show success" + depth);
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	@Override
	public boolean isLoaded() {
		return state == 2;
	}
	
	@Override
	public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "onUnityAdsShowFailure placement=" + placementId + " error=" + message);
		// State 3 makes isLoaded() false and makes show() refuse until another load succeeds.
		state = 3;
	}
	
	@Override
	public void onUnityAdsShowStart(String placementId) {
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "onUnityAdsShowStart placement=" + placementId);
		
	}
	
	@Override
	public void onUnityAdsShowClick(String placementId) {
		
	}
	
	@Override
	public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
		// Resetting to 0 makes isLoaded() false once the ad has been used.
		this.state = 0;
		if (manager != null) {
			manager.onInterstitialAdClosed();
		}
		reloadAllHigherPriorityAds();
	}
	
	@Override
	public void onUnityAdsAdLoaded(String placementId) {
		// checkShowOnLoaded may call show() on this slot at once, so it runs after the base load
		// handling.
		onInterstitialLoaded();
		if (manager != null)
			manager.checkShowOnLoaded(depth);
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "onUnityAdsAdLoaded placement=" + placementId);
	}
	
	@Override
	public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "onUnityAdsFailedToLoad placement=" + placementId + " error=" + message);
		// The SDK error's enum ordinal is passed on as the error code.
		onInterstitialLoadFailed(AdsType.UnityAds, error.ordinal());
	}
}
