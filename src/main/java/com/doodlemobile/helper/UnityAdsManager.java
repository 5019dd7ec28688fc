/*
 * Lazy process-wide singleton whose construction initializes the Unity Ads SDK with the
 * application context and the given app id. dispose() only drops the reference, so the next
 * getInstance() constructs and initializes again.
 */
package com.doodlemobile.helper;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

public class UnityAdsManager {

	private static String TAG = "UnityAds ";

	private static UnityAdsManager _instance = null;
	
	/**
	 * Not synchronized; appId and adsListener matter only on the call that creates the instance.
	 */
	public static UnityAdsManager getInstance(String appId, DoodleAdsListener adsListener){
		if( _instance == null ){
			_instance = new UnityAdsManager(appId, adsListener);
		}
		return _instance;
	}
	
	public static void dispose(){
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "UnityAds dispose");
		_instance = null;
	}

	private UnityAdsManager(String appId, DoodleAdsListener adsListener) {
		try {
			Activity actvity = adsListener.getActivity();
			// Skips initialization for a missing activity or a null or empty id, yet the log line
			// below still runs.
			if( actvity != null && appId != null && !appId.equals("") ){
				UnityAds.initialize(actvity.getApplicationContext(), appId);
			}
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "UnityAds init with id=" + appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
