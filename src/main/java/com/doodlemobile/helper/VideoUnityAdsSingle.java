/*
 * Wraps one Unity Ads rewarded placement as a VideoAdsBase. init stores the config, depth, manager
 * and listener and starts the first load. The SDK's load callbacks set state to 2 on success or 3
 * on failure, and show plays the placement the SDK reported as loaded. After a show ends or fails,
 * state leaves 2, the outcome goes to the listener, and the manager is asked to reload this ad and
 * the ads ranked before it.
 */
package com.doodlemobile.helper;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class VideoUnityAdsSingle extends VideoAdsBase implements
		IUnityAdsLoadListener, IUnityAdsShowListener
{
	private String loadedPlacement;
	/**
	 * When false, a failed load of the default non-skip placement retries with the skippable one.
	 */
	public static boolean isOnlyNonSkipAds = true;
	
    private static final String TAG = "VideoUnityAdsSingle";

    public static String defaultNonSkipPlacement = "rewardedVideo";
    public static String defaultSkipPlacement = "video";

	@Override
	public void init(DAdsConfig config0, int pDepth, VideoAdsManager mgr,DoodleAdsListener pListener ) 
	{
		config = config0;
		depth = pDepth;
		manager = mgr;
        listener = pListener;
        
        // Gets the shared UnityAdsManager for this config's id before the first load is requested.
        UnityAdsManager.getInstance(config.id, listener);
		
		load();
	}
	
	@Override
	public void load()
	{
		loadPlacement(config.placement);
	}

	private void loadPlacement(String placement)
	{
	    // When isAdsNeedReload reports false, no request is sent and state is left unchanged.
	    if( !isAdsNeedReload() ) {
	        return;
        }

		try 
		{
			state = 1;
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,
					depth + " unity load ads " + config.placement);
			 if ( placement == null )
			 {
				 UnityAds.load(defaultNonSkipPlacement, this);
			 }
			 else
			 {
				 UnityAds.load(placement, this);
			 }
		} catch (java.lang.Exception e)
		{
			e.printStackTrace();
		} catch (java.lang.Error e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean show() {
		try 
		{
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,
					"ShowRewardVideoAds PlaceId=" + config.placement);
			// Plays loadedPlacement rather than config.placement, so after a fallback the
			// skippable placement that loaded is the one shown.
			if ( state == 2 && loadedPlacement != null && !loadedPlacement.equals(""))
			{
				UnityAds.show(listener.getActivity(), loadedPlacement, this);
				return true;
			} 
			else 
			{
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,
						"placement is not ready PlaceId=" + loadedPlacement);
			}
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public boolean isLoaded()
	{
		return state == 2;
	}

	@Override
	public void onUnityAdsAdLoaded(String placementId) 
	{
		state = 2;
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, depth + " onUnityAdsAdLoaded: " + placementId);
		loadedPlacement = placementId;
		if ( listener != null )
		{
			listener.onVideoAdsReady(AdsType.UnityAds);
		}
	}

	@Override
	public void onUnityAdsFailedToLoad
		(String placementId, UnityAds.UnityAdsLoadError error, String message) 
	{
		state = 3;
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, depth + " onUnityAdsFailedToLoad: " + placementId 
				+ " errorCode:" + error.ordinal() + " " + message);
		onLoadFailed(AdsType.UnityAds, error.ordinal());
		// Only a failure of the non-skip default falls back; a failure of the skip placement does
		// not retry, so there is no loop.
		if( defaultNonSkipPlacement.equals(placementId) && !isOnlyNonSkipAds )
		{
			loadPlacement(defaultSkipPlacement);
		}
	}

	@Override
	public void onUnityAdsShowFailure(String placementId,
			UnityAds.UnityAdsShowError error, String message) 
	{
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, depth
				+ " onUnityAdsShowFailure: " + placementId + " code=" + error
				+ " msg=" + message);
		// An internal error is reported as a close with state 4 and any other error as a show
		// failure with state 3. Either way the ad is no longer loaded, so the reload below
		// includes it.
		if ( error == UnityAds.UnityAdsShowError.INTERNAL_ERROR )
		{
			if ( listener!= null )
			{
				listener.onVideoAdsClosed(AdsType.UnityAds);
			}
			state = 4;
		}
		else
		{
			if ( listener!= null )
			{
				listener.onVideoAdShowFailed(AdsType.UnityAds);
			}
			state = 3;
		}
		reloadAllHigherPriorityAds();
	}


	@Override
	public void onUnityAdsShowStart(String placementId) {
		if ( listener!= null )
		{
			listener.onVideoShowStart(AdsType.UnityAds);
		}
	}

	@Override
	public void onUnityAdsShowClick(String placementId) 
	{	}

	@Override
	public void onUnityAdsShowComplete
		(String placementId, UnityAds.UnityAdsShowCompletionState state) 
	{
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,
				"onUnityAdsShowComplete: " + placementId + " " + state.name());
		

		// The parameter named state hides the field, hence this.state below. A completion state
		// other than COMPLETED or SKIPPED sends no listener callback.
		if (listener != null) {
			if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
				// video watched all!
				listener.onVideoAdsClosed(AdsType.UnityAds);
			} else if (state == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
				listener.onVideoAdsSkipped(AdsType.UnityAds);
			}
		}
		// Leaving state 2 makes isLoaded false, so loadVideoAds selects this ad again.
		this.state = 4;
		reloadAllHigherPriorityAds();
	}
}
