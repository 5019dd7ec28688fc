/*
 * Hosts the Unity game in an Android activity and exposes public methods, most prefixed internal,
 * that hand requests to native services: Doodle Platform views, DoodleAds interstitials and
 * rewarded video, a DoodleStore purchase store, Flurry analytics and AlarmManager notifications.
 * Calls that touch views, toasts or the store become messages on myHandler and run later in its
 * handleMessage switch, not on the caller's thread. Billing has an order: internalCreateBilling
 * fills goodsArray and queues store creation before internalBuy can find a Goods by SKU. Server
 * time arrives through a Platform listener and is cached both in serverTime and in
 * DGlobalPrefences.serverTime, which the bonus-day methods read.
 */
package com.doodlemobile.realbaseball;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dm.doodlestorelibrary.DoodleStore;
import com.dm.doodlestorelibrary.Goods;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.DAdsConfig;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleAdsListener;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the DoodleAdsListener in onCreate, so the ad callbacks and config getters at
 * the end of the class drive DoodleAds.
 */
public class MainActivity extends UnityPlayerActivityNew implements DoodleAdsListener {
    /**
     * Key passed to FlurryAgent.onStartSession in onStart; the session is ended in onStop.
     */
    private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
    /**
     * Message code for purchase requests; its value sits far from the 0 to 16 HANDLER_* codes, so
     * the switch cases stay distinct.
     */
    public static final int MSG_CALL_BILLING = 100001;

    /**
     * Product ids in purchase index order: internalBuy takes an index into this array,
     * internalCreateBilling builds one Goods at each same position, and indexes 13 to 17 are the
     * sale items that also log a Flurry event.
     */
    private static final String[] SKU_ID = {
            "money_0",
            "money_1",
            "money_2",
            "money_3",
            "money_4",
            "money_5",
            "gem_0",
            "gem_1",
            "gem_2",
            "gem_3",
            "gem_4",
            "gem_5",
            "field",
            "weeksale",
            "monthsale0",
            "monthsale1",
            "monthsale2",
            "monthsale3"
    };

    /**
     * Amount paired by position with SKU_ID, 18 entries each: the money_ ids pair with 5000 to
     * 350000, the gem_ ids with 50 to 3500 and the last six ids with 1.
     */
    private static final int[] SKU_NUM = {
            5000,
            13000,
            30000,
            65000,
            170000,
            350000,
            50,
            130,
            300,
            650,
            1700,
            3500,
            1,
            1,
            1,
            1,
            1,
            1

    };

    /**
     * Class name stored as the unityClass extra of alarm intents by internalSetNotification.
     */
    public static String ActivityName = "com.doodlemobile.realbaseball.MainActivity";
    private DoodlePreferences doodlePreferences;
    /**
     * Rectangle from (0,720) to (480,800), 480 by 80 pixels, sent as the message object when the
     * feature view is shown.
     */
    private static final Rect FEATURE_VIEW_RECT_MID = new Rect(0, 720, 480, 800);
    /**
     * Stays -1 until the Platform listener reports a valid time; internalGetServerTime returns it
     * unchanged, so callers see -1 before then.
     */
    private long serverTime = -1;
    /**
     * Assigned only here, so the listener stores the reported server time rather than the device
     * clock.
     */
    private boolean useServeTime = true;
    private String UnityAdsID = "YOUR_UNITY_ADS_GAME_ID";
    /**
     * Set five seconds after the layout is added in onCreate; internalGetTimeLeft counts down from
     * it.
     */
    private long endLoadingTime;
    private RelativeLayout fakeLoading;

    /**
     * Built by internalCreateBilling and read both by the DoodleStore constructor and by the SKU
     * lookup in the MSG_CALL_BILLING case.
     */
    private Goods[] goodsArray;

    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Created only in the HANDLER_BILLING_CREATE case, so the lifecycle methods check it for null
     * before use.
     */
    private DoodleStore store;

    /**
     * False at start and set by the first internalShowFullScreenSmall call, which shows nothing.
     */
    private boolean isFirstShowFullScreenSmall;

    /**
     * Queues a purchase by SKU_ID index so the store call runs in handleMessage. Indexes 13 to 17
     * also log type 11, id 31 with the index minus 13, e.g. index 15 (monthsale0) logs event LTO
     * with key Complete and value 2. An index past the end still logs before SKU_ID[index] throws;
     * the catch prints it and nothing is queued.
     */
    public void internalBuy(int index){
        try {
            if (index >= 13) {
                flurryLogEvent(11,31,index-13);
            }
            myHandler.sendMessage(myHandler.obtainMessage(MSG_CALL_BILLING, SKU_ID[index]));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Keeps the screen on while this window is visible; a failure here is swallowed so
            // startup continues.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception e){

        }


        Platform.onCreate(this, false, true);
        // Must exist before any ads-free check, since the internal* methods dereference it without
        // a null test.
        doodlePreferences = new DoodlePreferences(this);

        // Server time arrives asynchronously through this listener; until it does, serverTime
        // stays -1.
        Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {

            @Override
            public void onServerTimeRecived(long servertime) {
                Log.e("ServerTime", "ServerTime: " + servertime);
                // Any non-negative time is accepted, while -1 and other negatives only log. Both
                // branches add GetTimeZoneOffsetSecond(), e.g. a reported 1000 with an offset of
                // 3600 stores 4600.
                if (servertime != -1 && servertime >= 0) {
                    if (useServeTime) {
                        // Written to both the activity field, read by internalGetServerTime, and
                        // the shared DGlobalPrefences.serverTime, read by the bonus-day methods.
                        MainActivity.this.serverTime = servertime + DGlobalPrefences.GetTimeZoneOffsetSecond();
                        DGlobalPrefences.serverTime = servertime + DGlobalPrefences.GetTimeZoneOffsetSecond();
                    } else {
                        // Uses the device clock, divided by 1000 to turn milliseconds into
                        // seconds, instead of the reported value.
                        MainActivity.this.serverTime = System.currentTimeMillis() / 1000 + DGlobalPrefences.GetTimeZoneOffsetSecond();
                        DGlobalPrefences.serverTime = System.currentTimeMillis() / 1000 + DGlobalPrefences.GetTimeZoneOffsetSecond();
                    }
                } else {
                    Log.e("ServerTime", "Get ServerTime failed, you should ues local time instead.");
                }
            }

        });

        // The full-screen and Admob listeners below only log, except the close listener, which
        // also messages Unity.
        Platform.setFullScreenTaskBeginListener(new Resources.FullScreenTaskBeginListener() {

            @Override
            public void onFullScreenTaskBegined() {
                Log.e("FullScreen", "task begin now");
            }
        });

        Platform.setGetFullScreenResultListener(new Resources.GetFullScreenResultListener() {

            @Override
            public void onFullScreenResultRecived(String info, int errorcode) {
                Log.e("FullScreen", "Result is: " + info);
            }
        });

        Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {

            @Override
            public void onFullSCreenClosed() {
                // Tells the Unity object DialogExitGame(Clone) to run Hide when the full-screen ad
                // closes.
                UnityPlayer.UnitySendMessage("DialogExitGame(Clone)", "Hide", "");
                Log.e("FullScreen", "FullScreen Closed!");
            }
        });

        Platform.setFullScreenClickListener(new Resources.FullScreenClickListener() {

            @Override
            public void onFullScreenClicked() {
                Log.e("FullScreen", "FullScreen Clicked!");
            }
        });

        Platform.setAdmobFullCloseListener(new Resources.AdmobFullCloseListener() {

            @Override
            public void onAdmobFullClosed() {
                Log.e("Admob", "Admob Closed!");

            }
        });

        Platform.setInAppBillingStartConsumeListener(new Resources.InAppBillingStartConsumeListener() {

            @Override
            public void onInAppBillingStartConsume(IabHelper mHelper,
                                                   Purchase purchase,
                                                   IabHelper.OnConsumeFinishedListener mConsumeFinishedlistener) {
                Log.e("InAppBillingStartConsue", "Starting Consume, but connect server first.");

                try {
                    // Consumption starts here through the passed IabHelper; if any of the three
                    // arguments is null nothing is consumed and the log shows which one, and an
                    // IllegalStateException from consumeAsync is printed rather than thrown.
                    if (mHelper != null && purchase != null && mConsumeFinishedlistener != null) {
                        mHelper.consumeAsync(purchase, mConsumeFinishedlistener);
                    } else {
                        Log.e("DoodleStore", "StartConsumeListener failed, mHelper = " + mHelper + ", purchase = " + purchase
                                + ", mConsumeFinishedlistener = " + mConsumeFinishedlistener);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        // Adds R.layout.main at full size on top of the existing content, so the fake loading
        // overlay covers the Unity view until it is hidden.
        addContentView(getLayoutInflater().inflate(R.layout.main, null), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        fakeLoading = findViewById(R.id.fake_loading);
        // Five-second window measured from this point.
        endLoadingTime = System.currentTimeMillis() + 5000;

        // Passing this as the listener is what makes DoodleAds read the config getters defined at
        // the end of the class.
        DoodleAds.onCreate(this, this);
        // The result is discarded; the call only sets canShowAds.
        CanShowAdsVersion();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session opens here and closes in onStop, matching the visible lifetime.
        FlurryAgent.onStartSession(this, FLURRY_ID);
        Platform.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Platform.onPause();
        DoodleAds.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Platform.onResume();
        DoodleAds.onResume();
        // store is null until billing is created, so it is resumed only when it exists.
        if (store != null) {
            Log.i("Store", "Doodle store OnResumse");
            store.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        Platform.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Platform.onDestroy();

        DoodleAds.onDestroy();

        // store may already have been destroyed by internalEndBilling, since that path keeps the
        // reference; onDestroy is still called on it here.
        if (store != null) {
            store.onDestroy();
        }
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Cancels an alarm set by SetNotification: the intent has the same target class and action and
     * the request code is the same id, so getBroadcast yields a matching PendingIntent for
     * AlarmManager.cancel. Extras are not part of intent matching, so they need not be repeated.
     */
    public void internalCancelNotification(int id){
        final Activity act = UnityPlayer.currentActivity;
        AlarmManager am = (AlarmManager) act
                .getSystemService(Activity.ALARM_SERVICE);
        Intent intent = new Intent(act, MyReceiver.class)
                .setAction(MyReceiver.class.getName());
        PendingIntent sender;
        // API 23 and later add FLAG_IMMUTABLE to FLAG_UPDATE_CURRENT; older versions lack that
        // flag.
        if (Build.VERSION.SDK_INT >= 23) {
            sender = PendingIntent.getBroadcast(act, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(act, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        am.cancel(sender); //移除已有的闹钟
    }

    /**
     * Fills in ActivityName as the unityClass extra and the literal "type" as the Type extra.
     */
    public void internalSetNotification(int id, int hadBuy, long time, String title, String content){
        SetNotification(id, hadBuy, ActivityName, time, title, content, "type");
    }

    /**
     * Schedules a repeating RTC_WAKEUP alarm that broadcasts to MyReceiver with title, message,
     * id, unityClass and Type extras. The id is the request code, so setting the same id again
     * replaces that alarm and FLAG_UPDATE_CURRENT refreshes its extras. id 1 repeats daily, id 2
     * every three days and any other id every 48 hours.
     */
    public void SetNotification(int id, int hadBuy, String activity, long time, String title, String content, String type) {
        final Activity act = UnityPlayer.currentActivity;
        AlarmManager am = (AlarmManager) act
                .getSystemService(Activity.ALARM_SERVICE);

        Intent intent = new Intent(act, MyReceiver.class)
                .setAction(MyReceiver.class.getName());

        intent.putExtra("title", title);
        intent.putExtra("message", content);
        intent.putExtra("id", id);
        intent.putExtra("unityClass", activity);
        intent.putExtra("Type", type);
        PendingIntent sender;

        if (Build.VERSION.SDK_INT >= 23) {
            sender = PendingIntent.getBroadcast(act, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(act, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (id == 1) {

            Time t = new Time();
            t.setToNow();
            int curHour = t.hour;
            // Seconds since local midnight, e.g. 08:30:15 gives 8 * 3600 + 30 * 60 + 15 = 30615.
            int curTime = curHour * 3600 + t.minute * 60 + t.second;


            // When curHour is below 10 and nothing was bought, the first alarm aims at today's
            // 10:00, e.g. at 08:00 the delay is 36000 - 28800 = 7200 s. Otherwise 34 h minus now
            // lands on tomorrow's 10:00, e.g. at 15:00 the delay is 122400 - 54000 = 68400 s.
            if (curHour < 10 && hadBuy != 1)
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (10 * 3600 - curTime) * 1000, 24 * 3600 * 1000, sender);
            else
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (34 * 3600 - curTime) * 1000, 24 * 3600 * 1000, sender);
        } else if (id == 2) {

            // First fires three days from now at the current time of day, then every 259200000 ms;
            // that product still fits in an int.
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3 * 24 * 3600 * 1000, 3 * 24 * 3600 * 1000, sender);
        } else {

            Time t = new Time();
            t.setToNow();
            int curHour = t.hour;
            int curTime = curHour * 3600 + t.minute * 60 + t.second;

            // Same rule at 21:00 with a 48 h period: at 20:00 the delay is 75600 - 72000 = 3600 s.
            // From hour 21 on, or after a purchase, 45 h minus now gives tomorrow's 21:00.
            if (curHour < 21 && hadBuy != 1)
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (21 * 3600 - curTime) * 1000, 48 * 3600 * 1000, sender);
            else
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (45 * 3600 - curTime) * 1000, 48 * 3600 * 1000, sender);
        }
    }

    /**
     * Event names indexed by the type argument of flurryLogEvent, 17 entries from Season at 0 to
     * First at 16.
     */
    private String[] flurryStr = {
            "Season",
            "Cup",
            "QuickMacth",
            "BatterChallenge",
            "Level",
            "Draft",
            "TeamCoach",
            "Item",
            "Task",
            "Achievement",
            "Charge",
            "LTO",
            "Field",
            "View",
            "Tutorial",
            "FirstLoading",
            "First"
    };

    /**
     * Parameter keys indexed by the id argument of flurryLogEvent, 57 entries; keys repeat, such
     * as Purchase at 23, 28 and 38, so the id picks a position rather than a unique name.
     */
    private String[] flurryId = new String[]{
            "SeasonStart",
            "SeasonFinish",
            "SeasonGameStart",
            "SeasonGameFinish",
            "SeasonBigIndexStart",
            "SeasonBigIndexFinish",
            "SeasonSmallIndexStart",
            "SeasonSmallIndexFinish",
            "SeasonAutoPlay",
            "SeasonRank",
            "SeasonResult",
            "CupStart",
            "CupFinish",
            "CupAutoPlay",
            "CupResult",
            "GameStart",
            "GameFinish",
            "GameWin",
            "GamePlay",
            "Level",
            "Skip",
            "Open",
            "Obtain",
            "Purchase",
            "Trade",
            "FreeAgent",
            "TeamUpgradeId",
            "Use",
            "Purchase",
            "Obtain",
            "Complete",
            "Complete",
            "diamond_buy",
            "coin_buy",
            "LTO_show",
            "LTO_buy",
            "LTO_success",
            "LTO_Level",
            "Purchase",
            "Level",
            "ClaimCount",
            "More_Game_click",
            "daily_bonus",
            "Ads_show",
            "Step",
            "Start",
            "Finished",
            "FirstSeasonGameStart",
            "FirstSeasonGameFinish",
            "FirstCupGameStart",
            "FirstCupGameFinish",
            "FirstQuickGameStart",
            "FirstQuickGameFinish",
            "FirstBatterChallengeStart",
            "FirstBatterChallengeFinish",
            "FirstDraftPick",
            "Video_show"
    };

    /**
     * Logs one Flurry event named flurryStr[type] with a single parameter keyed flurryId[id]; the
     * type and id pair decides how num is formatted into the value. Each call builds a fresh map
     * holding exactly one entry.
     */
    public void flurryLogEvent(int type, int id, int num) {
        Map<String, String> eventValues = new HashMap<String, String>();
        if (type == 0) {
            // Season ids 4 to 7 pack two parts into num, e.g. 312 logs "3-12".
            if (id <= 7 && id >= 4) {
                eventValues.put(flurryId[id], num / 100 + "-" + num % 100);
                FlurryAgent.logEvent(flurryStr[type], eventValues);
            } else {
                eventValues.put(flurryId[id], "" + num);
                FlurryAgent.logEvent(flurryStr[type], eventValues);
            }
        } else if (type == 1) {
            if (id == 11 || id == 13) {
                // For Cup ids 11 and 13 the last digit is split off, e.g. 25 logs "2-5".
                eventValues.put(flurryId[id], num / 10 + "-" + num % 10);
                FlurryAgent.logEvent(flurryStr[type], eventValues);
            } else if (id == 12) {
                // Id 12 splits the last three decimal digits, e.g. 4725 logs "7-2-5" because num /
                // 100 % 10 drops the thousands.
                int hundreds = num / 100 % 10;
                int tens = num / 10 % 10;
                int ones = num % 10;
                eventValues.put(flurryId[id], hundreds + "-" + tens + "-" + ones);
                FlurryAgent.logEvent(flurryStr[type], eventValues);
            } else {
                eventValues.put(flurryId[id], "" + num);
                FlurryAgent.logEvent(flurryStr[type], eventValues);
            }
        } else if (type == 6) {
            // TeamCoach moves the hundreds into the key, e.g. id 26 with num 305 logs key
            // TeamUpgradeId3 with value 5.
            eventValues.put(flurryId[id] + num / 100, "" + num % 100);
            FlurryAgent.logEvent(flurryStr[type], eventValues);
        } else if (type == 4 || type == 9) {
            // Level and Achievement split off the last digit, e.g. 123 logs "12-3".
            eventValues.put(flurryId[id], num / 10 + "-" + num % 10);
            FlurryAgent.logEvent(flurryStr[type], eventValues);
        } else if (type == 7) {
            // Item ranges: 200 and up are Supplies, 100 to 199 Bat and below 100 Uniform, e.g. 215
            // logs Supplies15 and 103 logs Bat3.
            if (num >= 200) {
                eventValues.put(flurryId[id], "Supplies" + (num - 200));
            } else if (num >= 100) {
                eventValues.put(flurryId[id], "Bat" + (num - 100));
            } else {
                eventValues.put(flurryId[id], "Uniform" + num);
            }
            FlurryAgent.logEvent(flurryStr[type], eventValues);
        } else if (type == 13) {
            // For id 56, 0, 1 and 2 map to their own labels and every other value, negatives
            // included, to charge_coinsV.
            if (id == 56) {
                if (num == 0) {
                    eventValues.put(flurryId[id], "menu_chipsV");
                } else if (num == 1) {
                    eventValues.put(flurryId[id], "menu_coinsV");
                } else if (num == 2) {
                    eventValues.put(flurryId[id], "charge_chipsV");
                } else {
                    eventValues.put(flurryId[id], "charge_coinsV");
                }
            } else {
                eventValues.put(flurryId[id], "" + num);
            }
            FlurryAgent.logEvent(flurryStr[type], eventValues);
        } else if (type == 14) {
            // Tutorial values above 20 are split, e.g. 34 logs "3-4", while 20 and below are
            // logged unchanged.
            if (num > 20) {
                eventValues.put(flurryId[id], num / 10 + "-" + num % 10);
                FlurryAgent.logEvent(flurryStr[type], eventValues);
            } else {
                eventValues.put(flurryId[id], "" + num);
                FlurryAgent.logEvent(flurryStr[type], eventValues);
            }
        } else {
            // Types 2, 3, 5, 8, 10, 11, 12, 15 and 16 land here and log num unchanged.
            eventValues.put(flurryId[id], "" + num);
            FlurryAgent.logEvent(flurryStr[type], eventValues);
        }
    }

    public void setAdsFree(boolean isFree) {
        // Stored in DoodlePreferences; every ads-free check in this class reads it back from
        // there.
        doodlePreferences.setAdsFree(isFree);
    }

    public void internalHideFakeLoading() {
        Log.i("tag", "internalHideFakeLoading");
        // Hiding goes through myHandler so the view change runs on the handler's thread.
        myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
    }

    public long internalGetTimeLeft() {
        // Milliseconds left in the five-second window, negative once it has passed, e.g. 1500 ms
        // after it ends returns -1500.
        return endLoadingTime - System.currentTimeMillis();
    }

    public long internalGetServerTime() {
        Log.i("tag", " get server time:" + serverTime);
        return serverTime;
    }

    public int internalGetBonusDayCount() {
        try {
            // Reads the shared server time the listener fills; any exception yields -1.
            int count = DGlobalPrefences.GetBonusDayCount(DGlobalPrefences.serverTime);
            LogUtils.out(count + "");
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void internalSetBonusDay() {
        try {
            // Records the bonus day against the same shared server time; failures are printed and
            // otherwise ignored.
            DGlobalPrefences.SetBonusDay(DGlobalPrefences.serverTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int internalGetBonusAlreadyGet() {
        try {
            LogUtils.out(DGlobalPrefences.GetBonusAlreadyGet() + "");
            // The value is read twice, once for the log and once to return; an exception yields 0.
            return DGlobalPrefences.GetBonusAlreadyGet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Message codes for myHandler: HANDLER_RATING is 0 and the codes below continue from 1 to 16.
     */
    private final int HANDLER_RATING = 0;

    public void internalRating()
    {
        Log.i("tag", " rating game");
        myHandler.sendEmptyMessage(HANDLER_RATING);
    }


    private final int HANDLER_FEATURE_VIEW_SHOW = 1;
    private final int HANDLER_FEATRUE_VIEW_HIDE = 2;
    private final int HANDLER_FAKE_LOADING_HIDE = 3;
    private final int HANDLER_MOREGAMES = 4;
    private final int HANDLER_FULL_SCREEN_SMALL_SHOW = 5;
    private final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 6;
    private final int HANDLER_FULL_SCREEN_SMALL_HIDE = 7;
    private final int HANDLER_BILLING_CREATE = 8;
    private final int HANDLER_BILLING_DESTORY = 9;
    private final int HANDLER_SHOW_NOT_SUPPORT = 10;
    private final int HANDLER_SHOW_NOT_DAILY = 11;
    private final int HANDLER_SHOW_NOT_NETWORK = 12;
    private final int HANDLER_SHOW_RELOAD = 13;
    private final int HANDLER_SHOW_SPECIAL = 14;
    private final int HANDLER_SHOW_MAX_LEVEL = 15;
    private final int HANDLER_SHOW_FACEBOOK = 16;


    public void internalShowFeatureView() {
        Log.i("tag", " show FeatureView adsFree=" + doodlePreferences.isAdsFree());
        // Ads-free players return before any message is queued.
        if (doodlePreferences.isAdsFree()) return;
        myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);
    }

    public void internalHideFeatureView() {
        myHandler.sendEmptyMessage(HANDLER_FEATRUE_VIEW_HIDE);
    }

    public void internalCreateBilling() {
        // Rebuilds goodsArray on every call with one HintGoods per SKU_ID; the fourth argument is
        // false only for index 0 (money_0) and index 6 (gem_0).
        goodsArray = new Goods[SKU_ID.length];
        for (int i = 0; i < SKU_ID.length; i++) {
            if (i != 0 && i != 6) {
                goodsArray[i] = new HintGoods(this, SKU_ID[i], 0, true);
            } else {
                goodsArray[i] = new HintGoods(this, SKU_ID[i], 0, false);
            }
        }
        // The array is complete before the message is queued, so the DoodleStore built in the
        // handler gets every entry.
        myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
    }

    public void internalEndBilling() {

        // Destroys the store through the handler; the store field keeps its reference afterwards.
        myHandler.sendEmptyMessage(HANDLER_BILLING_DESTORY);
    }

    public void internalMoreGames() {
        myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
    }

    public void internalShowFullScreenSmall() {
        if (doodlePreferences.isAdsFree())
            return;

        // The first request is skipped; later ones show an interstitial
        if (!isFirstShowFullScreenSmall) {
            isFirstShowFullScreenSmall = true;
        } else
            DoodleAds.showInterstitial();
    }

    public void internalShowFullScreenExitSmall() {
        if (doodlePreferences.isAdsFree())
            return;
        // Same ads-free gate as the other full-screen calls before the exit variant is queued.
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALLEXIT_SHOW);
    }

    public void internalHideFullScreenSmall() {
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_HIDE);
    }

    public boolean internalIsAdsFree() {
        return doodlePreferences.isAdsFree();
    }

    public boolean internalIsFullScreenSmallShowing() {
        return Platform.isFullScreenSmallShowing();
    }

    public boolean internalIsFulScreenSmallReady() {
        // Ads-free players get false without Platform being asked.
        if (doodlePreferences.isAdsFree())
            return false;
        return Platform.isFullScreenSmallIsReady();
    }

    public void internalShowNotSupport() {
        myHandler.sendEmptyMessage(HANDLER_SHOW_NOT_SUPPORT);
    }

    public void internalShowNotDaily() {
        myHandler.sendEmptyMessage(HANDLER_SHOW_NOT_DAILY);
    }

    public void internalShowNotNetwork() {
        myHandler.sendEmptyMessage(HANDLER_SHOW_NOT_NETWORK);
    }

    
    public void internalShowMaxLevel() {
        myHandler.sendEmptyMessage(HANDLER_SHOW_MAX_LEVEL);
    }

    
    public void internalShowFacebook() {
        myHandler.sendEmptyMessage(HANDLER_SHOW_FACEBOOK);
    }

    /**
     * Returns false on every path: on API 8 and below directly, otherwise after logging false.
     */
    public boolean UnityAdsIsReady() {
        if (!CanShowAdsVersion())
            return false;

        Log.i("UnityAds", "UnityAdsIsReady:" + false);

        return false;
    }

    private boolean canShowAds = true;

    /**
     * True from API 9 upward; the result is also kept in canShowAds.
     */
    public boolean CanShowAdsVersion() {
        if (Build.VERSION.SDK_INT <= 8)
            canShowAds = false;
        else
            canShowAds = true;
        return canShowAds;
    }

    /**
     * Applies the same version gate, then calls UnityAdsIsReady and discards its result.
     */
    public void playUnityAds() {
        if (!CanShowAdsVersion())
            return;

        UnityAdsIsReady();
    }
    public boolean isAdReadyToDisplay() {
        // Below GINGERBREAD (API 9) no ad is reported; otherwise DoodleAds decides, and any
        // exception counts as not ready.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }

        try {
            return DoodleAds.isVideoAdsReady();
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public void playRewarded() {
        // The readiness check and the show run together on the UI thread; nothing happens when no
        // video is ready, and the reward goes out later from onVideoAdsClosed.
        this.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (DoodleAds.isVideoAdsReady()) {
                        DoodleAds.showVideoAds();
                    } 
                }catch (Exception e) {
                    e.printStackTrace();
                }            
            }
        });
    }


    /**
     * Runs each queued request on the looper myHandler was created on; most cases catch their own
     * exceptions so one failing message does not reach the looper.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_RATING:
                    // Opens this package's store listing through a market: URI; if no activity
                    // handles it, a toast says so.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id="
                            + getPackageName()));
                    try {
                        MainActivity.this.startActivity(marketIntent);

                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Market Not Work", Toast.LENGTH_LONG).show();
                    }
                    break;
                case HANDLER_FEATURE_VIEW_SHOW: {
                    LogUtils.out("show feature view!");
                    try {
                        // Forwards to Platform's handler only when Platform has an activity; the
                        // codes sent there are Platform's own, and the show request carries
                        // FEATURE_VIEW_RECT_MID as the message object.
                        if (Platform.getActivity() != null)
                            Platform.getHandler(MainActivity.this).sendMessage(Message.obtain(Platform.getHandler(MainActivity.this), 5, FEATURE_VIEW_RECT_MID));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                break;
                case HANDLER_FEATRUE_VIEW_HIDE: {
                    try {
                        if (Platform.getActivity() != null)
                            Platform.getHandler(MainActivity.this).sendEmptyMessage(6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case HANDLER_FAKE_LOADING_HIDE:
                    try {
                        // Hides the overlay for good; nothing in this class makes it visible
                        // again.
                        fakeLoading.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_MOREGAMES:
                    try {
                        if (Platform.getActivity() != null) {
                            Platform.getHandler(MainActivity.this).sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_FULL_SCREEN_SMALL_SHOW:
                    try {
                        if (Platform.getActivity() != null) {
                            Platform.getHandler(MainActivity.this).sendEmptyMessage(9);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_FULL_SCREEN_SMALLEXIT_SHOW:
                    try {
                        LogUtils.out("show full screen small exit!");
                        if (Platform.getActivity() != null) {
                            // The exit variant passes true as the message object.
                            Message smallExitMessage = Platform.getHandler(MainActivity.this).obtainMessage(17, true);
                            Platform.getHandler(MainActivity.this).sendMessage(smallExitMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_FULL_SCREEN_SMALL_HIDE:
                    LogUtils.out("hide full screen small");
                    try {
                        if (Platform.getActivity() != null) {
                            Platform.getHandler(MainActivity.this).sendEmptyMessage(16);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_SHOW_NOT_SUPPORT:
                    try {
                        Toast.makeText(MainActivity.this, "Not Support", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_SHOW_NOT_DAILY:
                    try {
                        Toast.makeText(MainActivity.this, "You should be connected to the Internet.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_SHOW_NOT_NETWORK:
                    try {
                        Toast.makeText(MainActivity.this, "Network failure, please check the network!", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_BILLING_CREATE:
                    LogUtils.out("handler billing create");
                    // Each create message builds a new DoodleStore from the key and goodsArray,
                    // replacing any earlier reference in store.
                    store = new DoodleStore(base64EncodedPublicKey, goodsArray);
                    
                    store.onCreate(MainActivity.this);
                    break;
                case HANDLER_BILLING_DESTORY:
                    LogUtils.out("handler billing destroy");
                    if (store != null) {
                        store.onDestroy();
                    }
                    break;
                case HANDLER_SHOW_MAX_LEVEL:
                    try {
                        Toast.makeText(MainActivity.this, "You have reach the maximum level.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_SHOW_FACEBOOK:
                    try {
                        Log.i("facebook", "link");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_CALL_BILLING:
                    // Needs internalCreateBilling to have run so goodsArray and store are set; the
                    // first Goods whose SKU equals the queued string is bought, and an unknown SKU
                    // buys nothing.
                    String sku = (String) msg.obj;
                    for (int i = 0; i < goodsArray.length; i++) {
                        if (goodsArray[i].getSku().equals(sku)) {
                            store.buy(goodsArray[i]);
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Created during construction, so it binds to the looper of the constructing thread, which is
     * where handleMessage runs.
     */
    private MyHandler myHandler = new MyHandler();

    @Override
    public Activity getActivity() {
        // Gives DoodleAds this activity as its host.
        return this;
    }

    @Override
    public void onInterstitialAdLoaded() {

    }

    @Override
    public void onInterstitialAdClosed() {

    }

    @Override
    public void onInterstitialAdLoadError(AdsType adsType, int errorCode) {

    }

    @Override
    public void onVideoAdsReady(AdsType adsType) {
        Log.d("DoodleAds", " onVideoAdsReady:" + adsType);
    }

    @Override
    public void onVideoAdLoadError(AdsType adsType, int errorCode) {

    }

    @Override
    public void onVideoShowStart(AdsType adsType) {

    }

    @Override
    public void onVideoAdsClosed(AdsType adsType) {
        Log.d("DoodleAds", " onVideoAdsClosed:" + adsType);
        
        // Closing a video is what sends OnUnityAdsSuccess to the Unity object Platform;
        // onVideoAdsSkipped below only logs.
        UnityPlayer.UnitySendMessage("Platform", "OnUnityAdsSuccess", "");
    }

    @Override
    public void onVideoAdsSkipped(AdsType adsType) {
        Log.d("DoodleAds", " onVideoAdsSkiped:" + adsType);
    }

    @Override
    public void onVideoAdShowFailed(AdsType adsType) {

    }

    @Override
    public int onAdaptiveBannerHeight(int height) {
        // Returns 0 for any height passed in.
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public DAdsConfig[] getInterstitialConfigs() {
        // Two Admob interstitial units, in this order, for DoodleAds.
        return new DAdsConfig[]{
                new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_ID_1"),
                new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_ID_2")
        };
    }

    @Override
    public DAdsConfig[] getVideoAdsConfigs() {
        // One Unity Ads rewarded placement named rewardedVideo.
        return new DAdsConfig[]{
                new DAdsConfig(AdsType.UnityAds, "YOUR_UNITY_ADS_GAME_ID", "rewardedVideo")
        };
    }

    @Override
    public BannerConfig[] getAdmobBannerConfigs() {
        // Returns null, so no Admob banner configs are supplied.
        return null;
    }
}
