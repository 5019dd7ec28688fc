package com.doodlemobile.helper;

/**
 * Forwards a load failure to the listener. The failure is dropped when no listener is set.
 */
public abstract class VideoAdsBase extends AdsBase 
{
	public VideoAdsManager manager;
	
    // Reloads the managed video ads whose depth is not greater than this one's
	@Override
	public void reloadAllHigherPriorityAds()
	{
		if(manager != null)
		{
			manager.loadVideoAds(depth);
		}
	}

    abstract public void init(DAdsConfig config, int pDepth, VideoAdsManager mgr,DoodleAdsListener pListener);
    
	public void onPause() {	}
	public void onResume() {}
	
	public void onLoadFailed(AdsType type, int err)
	{
		if ( listener!= null )
		{
			listener.onVideoAdLoadError(type,err);
		}
	}
}
