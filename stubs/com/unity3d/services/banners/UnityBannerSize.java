// Stand-in for the Unity Ads SDK's banner size (an ad service, not rebuilt); the stand-in's banner
// view doesn't read it.
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
