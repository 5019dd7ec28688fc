/*
 * Keeps one interstitial ad object per configured slot, creates them by reflection either at once
 * or after a delay, and decides which loaded slot to show. When any config has a non-negative
 * showFlag, show() rotates through flag rounds; otherwise it walks a sorted copy of the slots. If
 * nothing is shown, it asks slots to load again. Ad objects call back into onInterstitialAdLoaded,
 * onAdLoadFailed, checkShowOnLoaded and onInterstitialAdClosed. These forward events to the
 * listener, schedule a backoff reload when every slot has failed, or serve a pending
 * show-on-loaded request. showOnLoaded, checkShowOnLoaded and clearShowOnLoaded share the deadline
 * fields.
 */
package com.doodlemobile.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

public class InterstitialManager {

	private static final String TAG = "InterstitialManager";	

	/**
	 * Milliseconds, and static, so one value applies to every manager; show() refuses calls that
	 * come this soon after the last success.
	 */
	public static long TIME_MIN_SHOW_INTERVAL = 200;

	/**
	 * Wall-clock milliseconds of the last successful show(); 0 means none yet, so the first call
	 * is never rejected by the interval check.
	 */
	public long timeLastSuccess = 0;
	private boolean hasMultiLayers = false;//指示是否有多层插屏广告
	/**
	 * Recounted in the constructor as the number of configs with showFlag >= 0 and used as the
	 * rotation modulus; the initial 2 survives only if that counting throws.
	 */
	private int TOTALROUND = 2;
	/**
	 * Counts only successful shows of flagged ads, so modulo TOTALROUND it selects which flag is
	 * due next.
	 */
	private int totalShowTimes = 0;

	/**
	 * Number of config entries, null ones included; every loop is bounded by this rather than by
	 * mAds.length.
	 */
	private int totalAdsCount ;
	private InterstitialBase[] mAds;

	private DoodleAdsListener listener;

	public InterstitialManager(DoodleAdsListener listener){
		this.listener = listener;
		totalAdsCount = 0;
		final DAdsConfig[] mAdConfigs = listener.getInterstitialConfigs();
		try{
			if( mAdConfigs != null && mAdConfigs.length > 0  ){
				totalAdsCount = mAdConfigs .length;
			}
			// Allocated here so that other methods can index every slot before the delayed
			// creation fills it; until then all slots are null.
			mAds = new InterstitialBase[totalAdsCount];
			TOTALROUND = 0;
			for(int i = 0; i < totalAdsCount; ++i){
				// Only non-negative flags count as rounds; an ad with a negative flag is eligible
				// in every round.
				if( mAdConfigs != null && mAdConfigs[i] != null && mAdConfigs[i].showFlag >= 0){//有不为-1的flag值
					TOTALROUND++;
				}
			}
			hasMultiLayers = TOTALROUND > 0;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			if( totalAdsCount > 0 && listener.getActivity() != null ){
				// The delayed path posts to a Handler bound to the calling thread's Looper, so the
				// constructor must run on a thread that has one.
				if(DoodleAds.DELAY_CreateIntestitial){
					new Handler().postDelayed( new Runnable(){
						public void run(){
							createAllInterstitials(mAdConfigs);
						}
					}
					, DoodleAds.TIME_INTERSTITIAL_DELAY );
				}
				else
					createAllInterstitials(mAdConfigs);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces mAds with a fresh array, maps each config type to a class name and instantiates it
	 * by reflection. A Facebook type on SDK_Version below 14 leaves its slot null. An unknown type
	 * throws into the catch below, which ends the loop, so later slots stay null.
	 */
	private void createAllInterstitials(DAdsConfig[] mAdConfigs){
		try{
			if(totalAdsCount <= 0 ){
				return;
			}
			mAds = new InterstitialBase[totalAdsCount];
			for(int i = 0; i < totalAdsCount; ++i){
				if( mAdConfigs[i] == null ){
					continue;
				}
				InterstitialBase mAdsItem = null;
				if( mAdConfigs[i].type == AdsType.Admob ){
					mAdsItem = (InterstitialBase)DoodleAds.reflectCreate("com.doodlemobile.helper.InterstitialAdmob");
				}
				else if( mAdConfigs[i].type == AdsType.Facebook ){						
					if(DoodleAds.SDK_Version >= 14)
						mAdsItem = (InterstitialBase)DoodleAds.reflectCreate("com.doodlemobile.helper.InterstitialFacebook");
				}
				else if(mAdConfigs[i].type == AdsType.FacebookBidder ){
					if(DoodleAds.SDK_Version >= 14)
						mAdsItem = (InterstitialBase)DoodleAds.reflectCreate("com.doodlemobile.helper.bidding.InterstitialFacebookBiddingAds");
				}
				else if( mAdConfigs[i].type == AdsType.UnityAds ){
					mAdsItem = (InterstitialBase)DoodleAds.reflectCreate("com.doodlemobile.helper.InterstitialUnityAds");
				}
				else if( mAdConfigs[i].type == AdsType.Vungle ){
					mAdsItem = (InterstitialBase)DoodleAds.reflectCreate("com.doodlemobile.helper.InterstitialVungle");
				}
				else if( mAdConfigs[i].type == AdsType.IronSource ){
					mAdsItem = (InterstitialBase)DoodleAds.reflectCreate("com.doodlemobile.helper.InterstitialIronSource");
				}
				else if( mAdConfigs[i].type == AdsType.AppLovin ){
					mAdsItem = (InterstitialBase)DoodleAds.reflectCreate("com.doodlemobile.helper.InterstitialApplovin");
				}
				else{
					throw new RuntimeException("no interstitial ads type class found: " + mAdConfigs[i].type );
				}
				if(mAdsItem != null){
					mAds[i] = mAdsItem;
					// The slot index is passed as depth; ads report it back to checkShowOnLoaded,
					// which uses it to index mAds.
					mAds[i].create(mAdConfigs[i], i, listener, this);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Static and reset at the start of every show() call that passes the interval check.
	 */
	public static boolean isShowInterstitialSuccess = false;
	/**
	 * When false, onAdLoadFailed only forwards the error and never schedules a reload.
	 */
	public static boolean autoRequestAfterAllFailed = true;
	
	public boolean show(){
		long nowTime = System.currentTimeMillis();
		// The timeLastSuccess < nowTime guard skips the check if the clock went backwards. Example
		// with the 200 ms interval: a success at 1000 rejects a call at 1150 (gap 150) and allows
		// one at 1250.
		if( timeLastSuccess < nowTime && nowTime - timeLastSuccess < TIME_MIN_SHOW_INTERVAL ){
			DoodleAds.logError(DoodleAds.LogMainTitle, TAG, " show interstitial is called! but too short time interval<" + TIME_MIN_SHOW_INTERVAL );
			return false;
		}
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " show interstitial is called! totalCount=" + totalAdsCount);

		isShowInterstitialSuccess = false;
		boolean showSuccess = true;
		if(hasMultiLayers){//多层广告状况
			int i;
			for (i = 0; i < totalAdsCount; i++) {
				if (mAds != null && mAds[i] != null && mAds[i].config != null && mAds[i].isLoaded()) {
					DAdsConfig config = mAds[i].config;
					// Example with flags 0 and 1: TOTALROUND is 2, so the first call accepts only
					// flag 0 or a negative flag, and after one flagged success, flag 1 is due.
					// With TOTALROUND 1 the flag is ignored. Slots are tried in array order.
					if ((config.showFlag < 0 || TOTALROUND < 2 || config.showFlag == totalShowTimes % TOTALROUND) && mAds[i].show()) {
						DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " show interstitial success index=" + i + "  flag=" + config.showFlag );
						// A negative-flag show does not advance the rotation.
						totalShowTimes += (config.showFlag < 0) ? 0 : 1;
						isShowInterstitialSuccess = true;
						timeLastSuccess = nowTime;
						break;
					}
				}
			}
			// Reaching the end without a break leaves i equal to totalAdsCount.
			if (i >= totalAdsCount)
				showSuccess = false;
		}
		else{//单层广告状况
			//广告按照一定规则排序
			// A sorted copy keeps mAds indexed by depth, as checkShowOnLoaded reads it.
			InterstitialBase[] sortedAds = mAds.clone();
			// Orders by InterstitialBase's own compareTo and puts null slots last, so they are
			// tried last.
			java.util.Arrays.sort(sortedAds, java.util.Comparator.nullsLast(java.util.Comparator.naturalOrder()));

			for(int i=0; i < totalAdsCount; i++){
				System.out.println("interstitial sort: "+sortedAds[i]);
			}

			boolean hasShow = false;
			for(int i = 0; i < totalAdsCount; ++i){
				if( sortedAds[i] != null && sortedAds[i].isLoaded() && sortedAds[i].show() ){
					// Logged index i is the position in sorted order, not the slot index.
					DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " show interstitial success index=" + i );
					hasShow = true;
					isShowInterstitialSuccess = true;
					timeLastSuccess = nowTime;
					break;
				}
			}
			if( !hasShow ){

				showSuccess =  false;
			}
		}
		if( !showSuccess ){
			DoodleAds.logInfo( DoodleAds.LogMainTitle, TAG,  " reload all interstitial ads!");

			// Loads every slot whose depth is at most totalAdsCount.
			loadAllAdsCount(totalAdsCount);
		}
		return showSuccess;
	}

	/**
	 * A null or empty place falls back to show(). Otherwise it shows the first loaded slot that
	 * accepts the place, without checking the result, updating timeLastSuccess or the rotation, or
	 * triggering a reload.
	 */
	public void show(String showPlace){
		DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, "show interstitial with showPlace:"+ showPlace);
		if(showPlace == null || showPlace.equals("")){
			show();
			return;
		}
		boolean hasShow = false;
		for(int i = 0; i < totalAdsCount; ++i){
			if( mAds[i] != null &&mAds[i].checkShowPlace(showPlace) && mAds[i].isLoaded() ){
				mAds[i].show();
				hasShow = true;
				DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"show interstitial success showPlace:"+ showPlace);
				break;
			}
		}

		if( !hasShow )
			DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"show interstitial failed showPlace:"+ showPlace);
	}

	/**
	 * index is zero-based among Admob slots in array order. Example: Admob in slots 1 and 3 with
	 * index 1 makes count reach 2 at slot 3, which is shown.
	 */
	public void showAdmob(int index){
		int count = 0;
		for(int i = 0; i < totalAdsCount; ++i){
			if( mAds[i] != null && mAds[i].config.type == AdsType.Admob){
				count++;
				if(count > index){
					mAds[i].show();
					DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"show admob interstitial success" + index);
				}
			}
		}
	}

	/**
	 * Counts only AdsType.Facebook slots, so FacebookBidder slots are never matched here.
	 */
	public void showFacebook(int index){
		int count = 0;
		for(int i = 0; i < totalAdsCount; ++i){
			if( mAds[i] != null && mAds[i].config.type == AdsType.Facebook){
				count++;
				if(count > index){
					mAds[i].show();
					DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"show facebook interstitial success " + index);
				}
			}
		}
	}
	

    /**
     * Exceptions thrown by the listener are printed and swallowed, so the ad that reported the
     * close is not affected.
     */
    public void onInterstitialAdClosed(){
		try{
			if( listener != null )
				listener.onInterstitialAdClosed();
		}
		catch(Exception e){
			e.printStackTrace();
		}
    }
	/**
	 * interstitialIndex is only logged; the listener is told that some interstitial loaded.
	 */
	public void onInterstitialAdLoaded(int interstitialIndex){
    	DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG," onInterstitialAdLoaded " + interstitialIndex);
		try{
			if( listener != null )
				listener.onInterstitialAdLoaded();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Backoff in seconds, doubled on each round in which every slot has failed: 10, 20, 40, then
	 * capped at 60. Nothing in this class lowers it again.
	 */
	private int delayTime =  5; //秒
	public void onAdLoadFailed(AdsType type, int errorCode, int interstitialIndex){
		if ( listener != null )
			listener.onInterstitialAdLoadError(type, errorCode);

		if ( !autoRequestAfterAllFailed )
			return;	
		boolean hasAdNotFailed = false;
		for( int i=0; i < totalAdsCount; ++i){
			// Only state 3 counts as failed; any non-null slot in another state means a reply is
			// still pending, so no reload is scheduled. Null slots are ignored.
			if( mAds[i] != null && mAds[i].getAdsLoadState() != 3 ) {
				hasAdNotFailed = true;
				break;
			}
		}
		if( !hasAdNotFailed ){//需要重新再加载时
			delayTime *= 2;
			if(delayTime > 60)
				delayTime = 60;

			// Without a network the wait becomes 240 s; the next failed round doubles that to 480
			// and caps it back to 60.
			if( !isNetworkAvailable(listener.getActivity()) ){
				delayTime = 240;//240秒
			}
			
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,  "all ads load failed, reload all ads in " + delayTime + " seconds");
			new Handler().postDelayed(new Runnable(){
				public void run() {
					// The delayed reload covers only slots whose depth is at most 6.
					loadAllAdsCount(6);
				}
			}, delayTime * 1000 );
		}
	}

    /**
     * Returns false for a null context, a missing service, no active network, or any exception.
     */
    public static boolean isNetworkAvailable(Context activity){
		if(activity == null)return false;
		try{
			ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm == null)return false;
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			if(activeNetInfo == null)return false;
			return activeNetInfo.isAvailable();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return false;
    }

	/**
	 * Deadline in wall-clock milliseconds for a deferred show; 0 means no request is pending.
	 */
	private long showOnLoadedBefore;
	private boolean showOnLoadedCanceled;

	/**
	 * If the immediate show() fails, including an interval rejection, the next ad that loads
	 * before now + timeOut is shown by checkShowOnLoaded.
	 */
	public void showOnLoaded(long timeOut) {
		if (!show()) {//没有立刻展现时
			setupShowOnLoaded(timeOut);
		}
	}

	/**
	 * The flag is only read when the next load callback reaches checkShowOnLoaded.
	 */
	public void cancelShowOnLoaded() {
		showOnLoadedCanceled = true;
	}
	/**
	 * totalAdsCount is left unchanged, so later calls find null slots and skip them. Before the
	 * delayed creation every slot is still null.
	 */
	public void destroyInterstitial(){
		for(int i=0;i< totalAdsCount;++i){
			if(mAds[i] != null)
				mAds[i].destroy();
			mAds[i] = null;
		}
	}

	/**
	 * Returns on the first loaded slot in array order.
	 */
	public boolean hasAdsReady(){
		for (int i = 0; i < totalAdsCount; ++i) {
			if (mAds[i] != null && mAds[i].isLoaded()) {
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "hasAdsReady " + i);
				return true;
			}
		}
		return false;
	}

	/**
	 * count is an upper bound on depth. The outer catch also absorbs Errors that escape a load
	 * call.
	 */
	public void loadAllAdsCount(int count) {
		try {
			try {
				for (int i = 0; i < totalAdsCount; ++i) {
					if (mAds[i] != null && mAds[i].depth <= count) {
						mAds[i].load();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	private void setupShowOnLoaded(long waitTime) {
		showOnLoadedBefore = System.currentTimeMillis() + waitTime;
		showOnLoadedCanceled = false;
	}

	public void clearShowOnLoaded() {
		showOnLoadedBefore = 0;
		showOnLoadedCanceled = false;
	}

	/**
	 * Called by an ad after it loads, with its depth as index. Example: showOnLoaded(3000) at
	 * t=10000 sets the deadline to 13000; a load at 12000 shows that slot, while a load at 14000
	 * only clears the request. Every branch clears, so one request shows at most one ad.
	 */
	public void checkShowOnLoaded(int index) {
		if (showOnLoadedBefore == 0) return;

		if (System.currentTimeMillis() > showOnLoadedBefore) {
			clearShowOnLoaded();
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show_interstitial_on_loaded timeout" + index);
		} else if (showOnLoadedCanceled) {
			clearShowOnLoaded();
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show_interstitial_on_loaded canceled" + index);
		} else {
			// The bounds check ignores a depth that does not fit the current mAds array.
			if (index >= 0 && index < mAds.length) {
				if (mAds[index] != null)
					mAds[index].show();
			}
			clearShowOnLoaded();
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show_interstitial_on_loaded deferred" + index);
		}
	}
}
