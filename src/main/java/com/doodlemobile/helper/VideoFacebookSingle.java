/*
 * Wraps a single Facebook rewarded video and acts as its own SDK listener. init creates the ad and
 * starts loading right away, and IsVideoAdsReady and ShowRewardVideoAds query and show it,
 * ignoring their tag argument. The isSkipped flag links show, completion and close: it is reset to
 * true on each show, cleared by onRewardedVideoCompleted and read in onRewardedVideoClosed to
 * report a skip or a normal close. SDK exceptions, including those thrown once onDestroy has
 * nulled the ad, are caught and printed.
 */
package com.doodlemobile.helper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class VideoFacebookSingle extends VideoAdsBase implements RewardedVideoAdListener {
    private static String TAG = "VideoFacebookSingle";
    private RewardedVideoAd rewardedVideoAd;
    private DoodleAdsListener listener;
    /**
     * Starts true so that a close with no completion callback counts as a skip.
     */
    private boolean isSkipped = true;

    public VideoFacebookSingle()
    {
    }

    public VideoFacebookSingle(final DAdsConfig config, DoodleAdsListener lis)
    {
        init(config,lis);
    }

    @Override
    public void init(final DAdsConfig config, DoodleAdsListener lis)
    {
        this.listener = lis;
        try {
            // An exception here, such as from a null listener or config, leaves rewardedVideoAd
            // null; later calls then throw inside their try blocks and return false or do nothing.
            rewardedVideoAd = new RewardedVideoAd(lis.getActivity(), config.id);
            rewardedVideoAd.setAdListener(this);
            LoadVideoAds(null);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public boolean ShowRewardVideoAds(String tag)
    {
        try {
            isSkipped = true;
            // True only when the ad is loaded and the SDK's own show call reports success.
            if (rewardedVideoAd.isAdLoaded() && rewardedVideoAd.show()) {
                return true;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean IsVideoAdsReady(String tag)
    {
        try {
            return rewardedVideoAd.isAdLoaded();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void LoadVideoAds(String tag)
    {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,"load ad");
        try {
            rewardedVideoAd.loadAd();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The listener is nulled first so that callbacks arriving after destruction skip the
            // listener calls.
            listener = null;
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,depth+" onRewardedVideoClosed");
        if(listener != null) {
            if (isSkipped) {
                listener.onVideoAdsSkipped(AdsType.Facebook);
            } else {
                listener.onVideoAdsClosed(AdsType.Facebook);
            }
        }

        // Each close triggers a reload of higher-priority ads; this ad is not reloaded here.
        reloadAllHigherPorityAds();
    }

    @Override
    public void onRewardedVideoCompleted() {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,depth+" onRewardedVideoCompleted");
        isSkipped = false;
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,depth+" onLoggingImpression");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,depth+" onError：");
        // Errors are only logged: nothing reaches the listener and no retry is started.
        if(adError != null) {
            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,depth+" onError："+"code="+adError.getErrorCode()+"  msg="+adError.getErrorMessage());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,depth+" onAdLoaded");
        if (listener != null) {
            listener.onVideoAdsReady(AdsType.Facebook);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,depth+" onAdClicked");
    }
}
