/*
 * Counts seconds on a scheduled pool. Once startTimer's target is reached, every tick calls
 * BannerManager.OnRefreshTimer until stopTimer disables it.
 */
package com.doodlemobile.helper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerTimer {
	private ScheduledExecutorService scheduleTaskExecutor;
	// Written on the executor and UI threads alike.
	private volatile int totalCount = 0;
	/**
	 * Tick count at which the refresh fires. Both 0 and -1 mean disabled, because tick requires
	 * endCount to be above 0.
	 */
	private volatile int endCount;
	private BannerManager manager;

	public BannerTimer(BannerManager manager) {
		this.manager = manager;
		scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
		// tick once per second
		scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
			public void run() {
				try {
					tick();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	/**
	 * Shutting down stops future ticks; calling startTimer afterwards only stores a number.
	 */
	public void dispose() {
		scheduleTaskExecutor.shutdown();
		scheduleTaskExecutor = null;
	}

	/**
	 * Example: totalCount is 10 and startTimer(30) sets endCount to 40, so the tick that brings
	 * totalCount to 40 calls OnRefreshTimer. That callback calls stopTimer; without it, every
	 * later tick would fire again.
	 */
	private void tick() {

		totalCount++;
		if (endCount > 0 && endCount <= totalCount) {
			manager.OnRefreshTimer();
		}

	}

	public void startTimer(int time) {
		endCount = totalCount + time;
	}

	public void stopTimer() {
		endCount = -1;
	}
}
