package com.doodlemobile.helper;

/**
 * One banner slot: its network, app id, placement, where it sits, and its refresh period in
 * seconds (0 or less: no refresh).
 */
public class BannerConfig {
    public AdsType type;
    public String id;
    public String placement;
    public boolean isBottomCenter;
    public int refreshRate;

    public BannerConfig(AdsType type, String id, String placement, boolean isBottomCenter, int refreshRate) {
        this.type = type;
        this.id = id;
        this.placement = placement;
        this.isBottomCenter = isBottomCenter;
        this.refreshRate = refreshRate;
    }
}
