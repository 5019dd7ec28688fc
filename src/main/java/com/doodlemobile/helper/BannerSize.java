/*
 * Pairs two ints. The constants use width values 0 to 3 as a kind code, and the limited-height
 * factory stores its maximum height in height.
 */
package com.doodlemobile.helper;

public class BannerSize {
	public int width;
	public int height;

	public BannerSize(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}

	/** Standard banner. */
	public static final BannerSize BANNER = new BannerSize(0, 0);

	/**
	 * Smart Ads.
	 */
	public static final BannerSize SMART_BANNER = new BannerSize(1, 1);

	/**
	 * Full Adaptive Banner Ads.
	 */
	public static final BannerSize ADAPTIVE_BANNER_FULL = new BannerSize(2, 2);

	public static BannerSize ADAPTIVE_BANNER_WITH_LIMIT_HEIGHT(int maxHeight) {
		return new BannerSize(3, maxHeight);
	}

}
