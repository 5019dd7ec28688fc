/*
 * Adapts a Unity Ads BannerView to the slot contract that BannerManager drives. create builds a
 * 320x50 view and either places it in an inflated layout or passes it to the manager's view
 * listener. load requests an ad and show toggles visibility. The Unity callbacks set the inherited
 * state and report to the manager. In that state, 1 means loading, 2 loaded, 3 failed and 4
 * displayed. Once displayed, isLoaded turns false, so the load that the manager issues after each
 * show starts fetching the next ad.
 */
package com.doodlemobile.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.doodlemobile.helper.unityads.R;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class BannerUnityAds extends BannerBase implements BannerView.IListener{

	private static final String TAG = " BannerUnityAds ";

	private BannerView bannerView;
	private boolean isShowing = false;

	public BannerUnityAds() {

	}

	public BannerUnityAds(BannerConfig adconfig, int index,
						  DoodleAdsListener listener, BannerManager ah) {
		create(adconfig, index, listener, ah);
	}

	@Override
	public void create(BannerConfig adconfig, int index,
					   DoodleAdsListener listener, BannerManager ah) {
		try {
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "unity banner" + index + " create ");
			this.index = index;
			this.bannerHelper = ah;

			// Obtains the shared UnityAdsManager for this config's id before the view is built.
			UnityAdsManager.getInstance(adconfig.id, listener);

			bannerView = new BannerView(listener.getActivity(), adconfig.placement, new UnityBannerSize(320, 50));
			bannerView.setListener(this);
			// Without a view listener the view goes into this class's own layout; otherwise the
			// listener receives it to place it.
			if(bannerHelper.bannerViewLoadedListener == null){
				createLayout(adconfig,listener);
			}else {
				bannerHelper.bannerViewLoadedListener.onBannerViewLoaded(adconfig.id, bannerView);
			}

			// Starts hidden; only show(true) on a loaded ad makes it visible.
			bannerView.setVisibility(View.GONE);
			isShowing = false;
		} catch (Exception e) {
			e.printStackTrace();
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, e.toString());
		}
	}

	/**
	 * Inflates the layout, picks the bottom or top container by isBottomCenter, and overlays the
	 * result full screen on the activity.
	 */
	private void createLayout(BannerConfig adconfig, DoodleAdsListener listener) {
		Activity activity = listener.getActivity();
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View adView = inflater.inflate(
				R.layout.doodleads_admob,
				null);

		RelativeLayout adContainer = adView
				.findViewById(adconfig.isBottomCenter ?
						R.id.adContainerBottom :
						R.id.adContainerTop);

		adContainer.addView(bannerView);

		activity.addContentView(adView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	public boolean isLoaded() {
		// 2: loaded
		return bannerView != null && state == 2;

	}

	/**
	 * Skips while loading or loaded, so the manager's repeated load calls do not start overlapping
	 * requests. States 3 and 4 both lead to a new request.
	 */
	@Override
	public void load() {
		// 1: loading
		if (state == 1)
			return;
		if (isLoaded())
			return;

		state = 1;
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "unity banner" + index + " load request");
		if (bannerView != null) {
			bannerView.load();
		}
	}


	@Override
	public boolean show(boolean visible) {
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show :" + visible);
		// Only a state-2 ad asked to be visible is displayed. Otherwise the view is left GONE and
		// false is returned.
		if (bannerView != null) {
			bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
			isShowing = visible;
			// A visible request on an ad that has not loaded yet falls into the else branch and
			// stays GONE.
			if (visible && state == 2) {
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "unity banner" + index + "  " + bufferIndex + " show");
				bannerView.setFocusable(true);
				bannerView.invalidate();

				isShowing = true;
				// 4: displayed
				state = 4;
				return true;
			} else {
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "banner"
						+ index + "  " + bufferIndex + " hide");
				bannerView.setVisibility(View.GONE);
				isShowing = false;
			}

		}
		return false;
	}

	@Override
	public boolean isShowing() {
		return bannerView != null && isShowing;
	}

	@Override
	public void destroy() {
		if (bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}
	}

	@Override
	public void onBannerLoaded(BannerView view) {
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "unity banner" + index + "  " + bufferIndex + " onAdLoaded");

		state = 2;

		// Lets the manager decide whether this freshly loaded slot should go on screen.
		bannerHelper.onAdLoadSuccess(index);
	}

	@Override
	public void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo) {
		// 3: load failed
		state = 3;
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "unity banner" + index + "  " + bufferIndex + " onAdFailedToLoad code="+errorInfo.errorMessage);

		// With auto priority, the manager decides whether every slot has failed. Otherwise this
		// slot retries on its own after TIME_FailedReload. It calls the view directly rather than
		// load(), so state stays 3 until a callback changes it.
		if (BannerManager.EnableAutoPriority) {
			bannerHelper.onAdLoadFailed(index);
		} else if (BannerManager.EnableAutoReload) {

			bannerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// the banner may have been destroyed meanwhile
					if (bannerView != null) {
						bannerView.load();
					}
				}
			}, BannerManager.TIME_FailedReload);
		}
	}

	@Override
	public void onBannerClick(BannerView view) {

	}

	@Override
	public void onBannerLeftApplication(BannerView view) {

	}
}
