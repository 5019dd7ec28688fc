package com.doodlemobile.helper;

/**
 * The ad networks that a DAdsConfig or BannerConfig can name.
 */
public enum AdsType {
	Admob, Facebook, FacebookBidder, UnityAds, Vungle, IronSource, AppLovin
}
