package com.doodlemobile.helper;

/**
 * A BannerManager slot: holds the banner made for its config's network. A network with no banner
 * class leaves the slot empty, which counts as failed and never shows.
 */
public class BannerContainer {
    private static final String TAG = " BannerContainer ";

    private BannerBase banner;

    public static BannerContainer create(BannerConfig config, int index, DoodleAdsListener listener, BannerManager manager) {
        BannerContainer container = new BannerContainer();
        if (config.type == AdsType.UnityAds) {
            container.banner = (BannerBase) DoodleAds.reflectCreate("com.doodlemobile.helper.BannerUnityAds");
        }
        if (container.banner != null) {
            container.banner.create(config, index, listener, manager);
        } else {
            DoodleAds.logError(DoodleAds.LogMainTitle, TAG, "no banner class for " + config.type);
        }
        return container;
    }

    public int getCurrentState() {
        return banner == null ? 3 : banner.state;
    }

    // One banner per slot, so its buffer is the banner itself.
    public int getBufferState() {
        return getCurrentState();
    }

    public void load() {
        if (banner != null)
            banner.load();
    }

    public boolean show(boolean visible) {
        return banner != null && banner.show(visible);
    }

    public boolean isShowing() {
        return banner != null && banner.isShowing();
    }

    public boolean isLoaded() {
        return banner != null && banner.isLoaded();
    }

    public void destroy() {
        if (banner != null)
            banner.destroy();
    }
}
