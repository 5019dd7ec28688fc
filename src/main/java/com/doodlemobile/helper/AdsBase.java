package com.doodlemobile.helper;

/**
 * One ad of a manager. state is 0 idle, 1 loading, 2 loaded, 3 failed; the subclasses may add
 * their own. Ads sort by config ecpm, highest first; equal ones keep their order.
 */
public abstract class AdsBase implements Comparable<AdsBase> {
	public DAdsConfig config;
	public int depth;
	public DoodleAdsListener listener;
	public int state = 0;

	public abstract void load();

	public abstract boolean show();

	public abstract boolean isLoaded();

	public abstract void reloadAllHigherPriorityAds();

	/**
	 * False while a load is on its way or an ad is loaded.
	 */
	public boolean isAdsNeedReload() {
		return state != 1 && state != 2;
	}

	public boolean checkShowPlace(String place) {
		return config != null && config.checkShowPlace(place);
	}

	public void destroy() {
		state = 0;
	}

	@Override
	public int compareTo(AdsBase other) {
		return Float.compare(other.config.ecpm, config.ecpm);
	}
}
