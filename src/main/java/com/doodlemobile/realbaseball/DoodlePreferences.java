/*
 * Holds the ads-free flag and an AdMob variant number in the private "adsFree" preferences file,
 * reading both in the constructor and writing changes with commit so they survive restarts.
 */
package com.doodlemobile.realbaseball;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class DoodlePreferences {
	private static final int HOUR = 3600000;

	private MainActivity activity;

	private SharedPreferences prefs;

	private boolean adsFree;

	private int admobID;

	public DoodlePreferences(MainActivity activity) {

		this.prefs = activity.getSharedPreferences("adsFree", Context.MODE_PRIVATE);
		this.adsFree = prefs.getBoolean("adsFree", false);
		// First launch: randomly assign and persist an AdMob ID variant (1 or 2)
		if ((admobID = prefs.getInt("admobID", 0)) == 0) {
			// nextDouble is in [0,1), so values above 0.5 store 1 and the rest, including exactly
			// 0.5, store 2.
			if (new Random(System.currentTimeMillis()).nextDouble() > 0.5) {
				prefs.edit().putInt("admobID", 1).commit();
				admobID = 1;
			} else {
				prefs.edit().putInt("admobID", 2).commit();
				admobID = 2;
			}
		}
	}

	public void setAdsFree(boolean adsFree) {
		// An unchanged value returns early and skips the disk commit.
		if (this.adsFree == adsFree) {
			return;
		}
		this.adsFree = adsFree;
		prefs.edit().putBoolean("adsFree", adsFree).commit();
	}

	public boolean isAdsFree() {
		return this.adsFree;
	}

	public int GetAdmobID() {
		return admobID;
	}

}
