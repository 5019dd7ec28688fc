/*
 * Holds one ad unit's settings: network type, id, an optional Unity placement, a show flag, two
 * ecpm values and the place names where it may show. The shorter constructors all chain to the
 * seven-argument one, filling -1 for the flag and ecpm values and null for placement or places.
 * checkShowPlace filters a requested place against the list.
 */
package com.doodlemobile.helper;

public class DAdsConfig {
    public AdsType type;
    public String id;
    public String placement;// for unity ads
    public int showFlag = -1;
    public float ecpm;
    public float ecpmUpLoad;
    public String[] showPlaces;

    public DAdsConfig(AdsType type, String id, String placement, int showFlag,float ecpm, float ecpmUpLoad, String[] showPlaces) {
        this.type = type;
        this.id = id;
        this.placement = placement;
        this.showFlag = showFlag;

        this.ecpm = ecpm;
        this.ecpmUpLoad = ecpmUpLoad;
        this.showPlaces =showPlaces;
    }

    public DAdsConfig(AdsType type, String id) {
        // For example, this constructor gives showFlag -1, ecpm -1, ecpmUpLoad -1, placement null
        // and showPlaces null.
        this(type, id, null, -1, -1,-1,null);
    }
    public DAdsConfig(AdsType type, String id, String placement) {
        this(type, id, placement, -1, -1,-1,null);
    }
    public DAdsConfig(AdsType type, String id, float ecpm, float ecpmUpLoad) {
        this(type, id, null, -1, ecpm,ecpmUpLoad,null);
    }
    public DAdsConfig(AdsType type, String id, String placement, float ecpm, float ecpmUpLoad) {
        this(type, id, placement, -1, ecpm,ecpmUpLoad,null);
    }
    public DAdsConfig(AdsType type, String id, String[] showPlaces) {
        // Chains through the five-argument constructor, which adds -1 for both ecpm values.
        this(type, id, null, -1,showPlaces);
    }
    public DAdsConfig(AdsType type, String id, String placement, String[] showPlaces) {
        this(type, id, placement, -1,showPlaces);
    }
    public DAdsConfig(AdsType type, String id, String placement, int showFlag,String[] showPlaces) {
        this(type, id, placement, showFlag,-1, -1,showPlaces);
    }

    /**
     * A null place always matches, a null list matches nothing else, and null entries are skipped.
     * Example: with showPlaces {"home", null, "level"}, "level" gives true and "shop" gives false.
     */
    public boolean checkShowPlace(String place){
        if (place == null) return true;
        if (showPlaces == null) return false;

        for (int i = 0; i < showPlaces.length; i++) {
            if (showPlaces[i] == null) continue;
            if (showPlaces[i].equals(place)) return true;
        }

        return false;
    }

}
