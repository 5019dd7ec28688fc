// Stand-in for the cross-promotion platform library's cache (not to be had here). It keeps the
// daily bonus in the platform activity's preferences, by local day: times are local wall-clock
// seconds, as MainActivity stores serverTime.
package com.doodlemobile.gamecenter.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.doodlemobile.gamecenter.Platform;

import java.util.TimeZone;

public class DGlobalPrefences {
    private static final long DAY = 24 * 3600;

    public static long serverTime = -1;

    public static long GetTimeZoneOffsetSecond() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    private static SharedPreferences prefs() {
        return Platform.getActivity().getSharedPreferences("DGlobalPrefences", Context.MODE_PRIVATE);
    }

    /**
     * Records the bonus of time's day: one more in a row after yesterday's, else the first.
     */
    public static void SetBonusDay(long time) {
        long day = time / DAY;
        SharedPreferences prefs = prefs();
        long lastDay = prefs.getLong("bonusDay", Long.MIN_VALUE);
        if (lastDay == day) return;
        int count = lastDay == day - 1 ? prefs.getInt("bonusCount", 0) + 1 : 1;
        prefs.edit().putLong("bonusDay", day).putInt("bonusCount", count).commit();
    }

    /**
     * Days in a row that the bonus was taken, up to today or yesterday; 0 after a missed day.
     */
    public static int GetBonusDayCount(long time) {
        long day = time / DAY;
        SharedPreferences prefs = prefs();
        long lastDay = prefs.getLong("bonusDay", Long.MIN_VALUE);
        return lastDay == day || lastDay == day - 1 ? prefs.getInt("bonusCount", 0) : 0;
    }

    /**
     * 1 when the bonus of serverTime's day was taken, else 0.
     */
    public static int GetBonusAlreadyGet() {
        return prefs().getLong("bonusDay", Long.MIN_VALUE) == serverTime / DAY ? 1 : 0;
    }
}
