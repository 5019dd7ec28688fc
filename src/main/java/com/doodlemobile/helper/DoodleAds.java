package com.doodlemobile.helper;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

/**
 * Static entry to the ads: onCreate builds the interstitial, video and banner managers from the
 * listener's configs, and the other calls reach them. Each manager may be created after a delay
 * in milliseconds, to keep the ad SDKs out of the app's start.
 */
public class DoodleAds {
	public static final String LogMainTitle = "DoodleAds";

	public static boolean DELAY_CreateIntestitial = true;
	public static long TIME_INTERSTITIAL_DELAY = 2000;
	// VideoAdsManager creates its ads only on this delayed path.
	public static boolean DELAY_CreateVideoAds = true;
	public static long TIME_VIDEOADS_DELAY = 3000;
	public static boolean DELAY_CreateBanner = true;
	public static long TIME_BANNER_DELAY = 4000;

	public static int SDK_Version = Build.VERSION.SDK_INT;

	public enum VideoShowStrategy {
		RoundRobin
	}

	public static VideoShowStrategy videoShowStrategy = VideoShowStrategy.RoundRobin;

	private static DoodleAdsListener listener;
	private static InterstitialManager interstitialManager;
	private static VideoAdsManager videoAdsManager;
	private static BannerManager bannerManager;

	public static void onCreate(Activity activity, DoodleAdsListener adsListener) {
		logInfo(LogMainTitle, "DoodleAds", "onCreate " + activity);
		listener = adsListener;
		interstitialManager = new InterstitialManager(adsListener);
		videoAdsManager = new VideoAdsManager(adsListener);
		bannerManager = new BannerManager(adsListener);
	}

	public static void onPause() {
		if (videoAdsManager != null)
			videoAdsManager.onPause();
	}

	public static void onResume() {
		if (videoAdsManager != null)
			videoAdsManager.onResume();
	}

	public static void onDestroy() {
		try {
			bannerManager.destroyBanner();
			videoAdsManager.onDestroy();
			interstitialManager.destroyInterstitial();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showInterstitial() {
		try {
			interstitialManager.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isVideoAdsReady() {
		return videoAdsManager != null && videoAdsManager.isVideoAdsReady(null);
	}

	public static void showVideoAds() {
		if (videoAdsManager != null)
			videoAdsManager.showVideoAds();
	}

	public static void logInfo(String title, String tag, String msg) {
		Log.i(title, tag + " " + msg);
	}

	public static void logError(String title, String tag, String msg) {
		Log.e(title, tag + " " + msg);
	}

	/**
	 * A class that can't be found or made gives null, so its slot stays empty.
	 */
	public static Object reflectCreate(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			logError(LogMainTitle, "DoodleAds", "can't create " + className + ": " + e);
			return null;
		}
	}

	public static void toastError(String msg) {
		logError(LogMainTitle, "DoodleAds", msg);
		if (listener != null && listener.getActivity() != null)
			Toast.makeText(listener.getActivity(), msg, Toast.LENGTH_LONG).show();
	}
}
