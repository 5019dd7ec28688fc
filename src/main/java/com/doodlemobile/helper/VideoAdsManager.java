/*
 * Creates, loads and shows a set of rewarded video ad wrappers described by the listener's
 * configs, and passes lifecycle events on to them. When delayed creation is on, the constructor
 * posts createAllAds after a delay. createAllAds builds one VideoAdsBase per config by reflection,
 * giving each a depth equal to its config index plus one and a reference back to this manager.
 * showVideoAds throttles calls, tries the slots in turn and reloads everything when none shows. An
 * ad's reloadAllHigherPriorityAds calls loadVideoAds with its own depth. mAds, totalAdsCount,
 * showTimes and timeLastSuccess are shared by all these methods.
 */
package com.doodlemobile.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.Arrays;
import java.util.Comparator;

public class VideoAdsManager
{
	static private final String TAG = "VideoAdsManager ";
	private DoodleAdsListener listener;
    /**
     * When true and more than one Admob config is present, createAllAds stops with code 4 right
     * after creating and initialising the second Admob ad.
     */
    public static boolean AdmobVersionLow =true;
	/**
	 * Minimum gap in milliseconds after a successful show before showVideoAds accepts another
	 * call; it is compared with differences of System.currentTimeMillis values.
	 */
	static public long TIME_MIN_SHOW_INTERVAL = 200;
    /**
     * Indexed by the return code of createAllAds: 0 is success and 1 to 5 are the failures it
     * reports.
     */
    static private String[] videoErrMsg = { 
    		"OK", 
    		"UnityAds Error, no placement.", 
    		"Admob Error, com.google.android.gms.ads.APPLICATION_ID not-found in AndroidManifest.", 
    		"Admob Error, google play services version is not correct, use 17.2.0.",
    		"Admob Error, multi admob reward must use mediation-admobhigh-x.jar!",
             "Jar Error, Missing mediation-xxx.jar."
    		};


	/**
	 * Bounds every index loop over mAds; it stays 0 when creation never runs or the configs array
	 * is null.
	 */
	private int totalAdsCount = 0;
	private VideoAdsBase[] mAds = new VideoAdsBase[0];
	
    /**
     * Wall-clock time of the last successful show, 0 until one happens, so the first call always
     * passes the throttle.
     */
    public long timeLastSuccess = 0;
	/**
	 * Start offset for the show rotation, kept in 0..totalAdsCount-1 and advanced only under the
	 * RoundRobin strategy.
	 */
	private int showTimes = 0;
	
	public VideoAdsManager(DoodleAdsListener pListener)
	{
		listener = pListener;
		totalAdsCount = 0;
		// Ads are created only when delayed creation is on. Otherwise mAds stays empty and
		// totalAdsCount stays 0, so the index loops below run zero times.
		if ( DoodleAds.DELAY_CreateVideoAds==false )
		{
			return;
		}
		
		// The Handler binds to the constructing thread's Looper, so createAllAds runs on that
		// thread after TIME_VIDEOADS_DELAY, and the constructor needs a thread that has a Looper.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() 
			{
			 // Errors as well as Exceptions are caught, so a failure during creation is only
			 // printed and never thrown out of the posted Runnable.
			 try 
			 {
				try {
					int errCode = createAllAds();
					// Code 0 is not toasted, and the bound check keeps an unknown code from
					// indexing past the messages.
					if (errCode > 0 && errCode < videoErrMsg.length) 
					{
						DoodleAds.toastError(videoErrMsg[errCode]);
					}
				} catch (java.lang.Exception e) 
				{
					e.printStackTrace(); 
				}
			 } catch (java.lang.Error e) 
			 {
				e.printStackTrace();
			 }
         }     
        }, DoodleAds.TIME_VIDEOADS_DELAY); 
	}


    private int createAllAds()
    {
        DAdsConfig[] configs = listener.getVideoAdsConfigs();
        // If configs is null, reading its length throws, the catch leaves totalAdsCount at 0 and
        // the method returns 0 below.
        try 
	    {
			totalAdsCount = configs.length;
	    } 
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    }
    
	    if( totalAdsCount <= 0 )
        {
    		return 0;
        }
    
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " create video ads " + totalAdsCount );

        int multiAdmobRewardCount = 0;
        // A null config leaves its slot null, and an early return leaves this and all later slots
        // null; every loop skips null slots.
        mAds = new VideoAdsBase[totalAdsCount];
        for ( int i=0; i<configs.length; i++ )
        {
            mAds[i] = null;
            if ( configs[i]==null )
            {
                continue;
            }

            try 
            {
	           	 String className = null;
	           	 if ( configs[i] .type == AdsType.UnityAds )
	           	 {
	           		 className = "com.doodlemobile.helper.VideoUnityAdsSingle";
	            	 // An empty or null Unity placement aborts creation with code 1.
	            	 if ( configs[i].placement == null || configs[i].placement.equals("") )
	            	 {
	            		 return 1;
	            	 }
	            	 }
	            else if ( configs[i] .type == AdsType.Admob )
	            	{
	            	 className = "com.doodlemobile.helper.VideoAdmobSingle";
	                 multiAdmobRewardCount++;
	            	 // The manifest checks run only from the second Admob config on: a missing app
	            	 // id returns 2 and a services version below the threshold returns 3. An
	            	 // exception here, such as null meta-data, is printed and creation goes on.
	            	 if ( multiAdmobRewardCount > 1 )
	            	 {
	            		 try
	            		 {
	            		 ApplicationInfo ai = listener.getActivity().getPackageManager().
	            			         getApplicationInfo(listener.getActivity().getPackageName(), PackageManager.GET_META_DATA);
	            		 String appId = ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
	            		 if( appId == null || appId.equals("")) 
	            		 {
	            			 return 2;
	            		 }
	            		 int gplayVersion = ai.metaData.getInt("com.google.android.gms.version");
	            		 DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " admob version= "+gplayVersion);
	 	            	 if ( gplayVersion < 12451000 )
	 	            	 {
	 	            		 return 3;
	 	            	 }
	            		 }
	            	        catch ( Exception e ) 
	            	        {
	            	            e.printStackTrace();
	            	        }
	            	        }
	            	 }
	            else if ( configs[i].type == AdsType.Vungle )
	            {
	            	 className = "com.doodlemobile.helper.VideoVungleSingle";
	            }
	            else if ( configs[i].type == AdsType.IronSource )
	            {
	            	// IronSource and Facebook types are created only when SDK_Version reaches the
	            	// minimum shown; below it className stays null and the slot is left empty with
	            	// an error log.
	            	if ( DoodleAds.SDK_Version >= 11 )
	            	 {
		            	 className = "com.doodlemobile.helper.VideoIronSourceSingle";
	            	 }
	             }
	            else if ( configs[i].type == AdsType.Facebook )
	            {
	            	if ( DoodleAds.SDK_Version >= 14 )
	            	{
	            		className = "com.doodlemobile.helper.VideoFacebookSingle";
	            	}
	             }
	            else if ( configs[i].type == AdsType.FacebookBidder )
	            {
	                if ( DoodleAds.SDK_Version >= 14 )
	                {
	                    className = "com.doodlemobile.helper.bidding.VideoFacebookBiddingAds";
	                }
	            }
   
	             try 
	 	         {
	            	 if ( className != null )
	            	 {
	                     // Depth is the index plus one, so the first config gets depth 1 and the
	                     // last gets totalAdsCount; a reflection or init exception aborts with
	                     // code 5.
	                     mAds[i] = (VideoAdsBase) DoodleAds.reflectCreate(className);
	                     mAds[i].init(configs[i], i+1, this,listener );
	            	 }
	            	 else
	            	 {
	                     DoodleAds.logError(DoodleAds.LogMainTitle, " create videoads failed! " + configs[i].type, "ClassNotFound" );
	            	 }
	                 } catch (java.lang.Exception e1) 
	                 {
	                	 e1.printStackTrace();
	                     return 5;
	              }
        
	             if ( multiAdmobRewardCount>1 && AdmobVersionLow )
	             {
	                 return 4;
	             }
         
		       	}  catch (java.lang.Error e) 
				 {
					e.printStackTrace();
				 }
        }
        return 0;
    }
	
	/**
	 * Returns the field's own array, the same one showVideoAds sorts in place, so callers see
	 * later reorderings.
	 */
	public AdsBase[] getAds()
	{
		return mAds;
	}
	
    public void showVideoAds()
    {
    	showVideoAds(null);
    }
    
    public void showVideoAds(String placement)
    {
        long currTime = System.currentTimeMillis();
        // A call is rejected only when the last success is in the past and closer than the
        // interval. With last=1000, now=1150 and interval 200, 150 < 200 rejects it. A clock that
        // moved backwards makes the first test false, and the call proceeds.
        if ( !(timeLastSuccess < currTime && currTime-timeLastSuccess < TIME_MIN_SHOW_INTERVAL) )
        {
              boolean bShow = false;
              if ( placement != null )
              {
            	  for(int i = 0; i < totalAdsCount; i++)
            	  {
            		  // Rotation starts at showTimes: with 3 slots and showTimes 1, slots 1, 2 and
            		  // 0 are tried. An ad counts only if it matches the placement, is loaded and
            		  // show() returns true.
            		  int depth = (i+showTimes)%totalAdsCount;
                      if ( mAds[depth] != null && mAds[depth].checkShowPlace( placement ) 
                      	&& mAds[depth].isLoaded() && mAds[depth].show())
                      {
                          bShow = true;
                          DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show VideoAds success depth=" + depth + "  start=" + showTimes);
                          if(DoodleAds.videoShowStrategy == DoodleAds.VideoShowStrategy.RoundRobin){
                        	  // Advancing after a success makes the next call start one slot
                        	  // later; other strategies keep the same start.
                        	  showTimes = (showTimes + 1) % totalAdsCount;
                          }
                          break;
                      }
                  }
              }
              else
              {   
            	  // Reorders the slots by the ads' natural ordering, empty slots last, before they
            	  // are tried, so index order no longer matches creation order.
            	  Arrays.sort(mAds, Comparator.nullsLast(Comparator.naturalOrder()));
            	  for(int i = 0; i < totalAdsCount; i++)
            	  {
                      System.out.println("video ads sort: " + mAds[i]);
                  }
            	  for(int i = 0; i < totalAdsCount; i++)
            	  {
            		  // Same rotation as the placement path but without the placement check. Depth
            		  // fields are not changed by the sort, so loadVideoAds still picks the same
            		  // ads.
            		  int depth = (i+showTimes)%totalAdsCount;
                      if ( mAds[depth] != null && mAds[depth].isLoaded() && mAds[depth].show() )
                      {
                          bShow = true;
                          DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show VideoAds success depth=" + depth + "  start=" + showTimes);
                          if(DoodleAds.videoShowStrategy == DoodleAds.VideoShowStrategy.RoundRobin){
                        	  showTimes = (showTimes + 1) % totalAdsCount;
                          }
                          break;
                      }
                  }
              }
              
              if ( bShow )
              {
                  timeLastSuccess = currTime;
    
              }
              else
              {
                  DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show VideoAds failed" );
                  // totalAdsCount equals the highest depth, so every created ad that is not loaded
                  // is asked to load.
                  reloadAllVideoAds();
              }
        }
        else
        {
            DoodleAds.logError(DoodleAds.LogMainTitle, TAG, " show videoAds is called! but too short time"
            		+ " now=" + currTime + "  last=" + timeLastSuccess + " " + TIME_MIN_SHOW_INTERVAL
            		);
        }
    
    }

    public boolean isVideoAdsReady(String placement)
    {
        // Returns on the first slot that accepts the placement and is loaded; it neither rotates
        // nor sorts.
        for ( int i=0; i<totalAdsCount; i++ )
        {
            if ( mAds[i] != null && mAds[i].checkShowPlace( placement ) 
            	&& mAds[i].isLoaded() )
            {
                return true;
            }
        }
        return false;
    }

    public void reloadAllVideoAds()
    {
    	loadVideoAds(totalAdsCount);
    }
    
    public void loadVideoAds( final int depth0 ) 
    {
    	DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "load allVideoAds depth<" + depth0);
    	 
	    // Runs the loop on the UI thread even when called from SDK callbacks on other threads; the
	    // slots are read when the Runnable runs, not when it is posted.
	    listener.getActivity().runOnUiThread(()->
	    {
	            for (int i=0; i<totalAdsCount; i++ )
	            {
	                if ( mAds[i] == null )
	                {
	                    continue;
	                }
	                // Example: depth0 = 2 loads only the not-yet-loaded ads created from the first
	                // two configs.
	                if ( mAds[i].depth <= depth0 && !mAds[i].isLoaded() )
	                {
	                	mAds[i].load();
	                }
	            }  	
	    });
    }

    public void onResume() 
    {
      DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " onResume");
      for ( int i=0; i<totalAdsCount; i++ )
      {
          if ( mAds[i] == null )
          {
              continue;
          }
          mAds[i].onResume();
          // Resume also asks every ad that is not ready to load again.
          if ( !mAds[i].isLoaded() )
          {
        	  mAds[i].load();
          }
      }
    };

    public void onPause() 
    {
      DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " onPause");
      for ( int i=0; i<totalAdsCount; i++ )
      {
          if ( mAds[i] != null )
          {
              mAds[i].onPause();
          }
      }
    };
    
    public void onDestroy() 
    {
      DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " onDestroy");
      for ( int i=0; i<totalAdsCount; i++ )
      {
          if ( mAds[i] != null )
          {
              mAds[i].destroy();
          }
      }
    };
}
