package com.doodlemobile.helper;

import android.view.View;

/**
 * Set on the BannerManager when the host places each banner view itself.
 */
public interface BannerViewLoadedListener {
    void onBannerViewLoaded(String id, View bannerView);
}
