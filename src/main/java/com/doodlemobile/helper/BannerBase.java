package com.doodlemobile.helper;

/**
 * One banner of a BannerManager slot. state is 1 loading, 2 loaded, 3 failed, 4 displayed.
 */
public abstract class BannerBase {
    public int index;
    public BannerManager bannerHelper;
    public int state = 0;
    public int bufferIndex = 0;

    public abstract void create(BannerConfig adconfig, int index, DoodleAdsListener listener, BannerManager ah);

    public abstract boolean isLoaded();

    public abstract void load();

    public abstract boolean show(boolean visible);

    public abstract boolean isShowing();

    public abstract void destroy();
}
