/*
 * Drives MainActivity under Robolectric through its lifecycle and its internal hooks, and checks
 * the effects. These include window flags, view visibility, shared preferences, the alarm and
 * notification shadows, toasts, started intents, and log lines under tags such as Flurry,
 * DoodleStore, Unity and Platform. Most tests use start(), which runs the whole setup; a few step
 * the controller by hand to see states before onStart or after destroy. Ad tests first advance the
 * looper clock by the DoodleAds creation delays. The schedule test moves the system clock through
 * the static day field, one day per check.
 */
package com.doodlemobile.realbaseball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.dm.doodlestorelibrary.DoodleStore;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.InterstitialManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A day in seconds, the unit of serverTime and of the bonus days; the alarm checks multiply by
     * 1000.
     */
    private static final long DAY = 24 * 3600;
    private static MainActivity start() {
        // setup runs create, start, post-create, resume and visible, so the activity is fully
        // started.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    private static String lastLog(String tag) {
        List<String> messages = logs(tag);
        // Null when nothing was logged under the tag, which lets the purchase test show that
        // nothing went to Unity.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    @Test
    public void startsThroughTheManifest() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Startup is expected to keep the screen on, hand the activity to UnityPlayer and
        // Platform, show the fake loading view and start a session. Teardown must end the session
        // and clear Platform's activity.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, Platform.getActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fake_loading).getVisibility());
        assertTrue(logs("Flurry").contains("onStartSession YOUR_FLURRY_API_KEY"));
        controller.pause().stop().destroy();
        assertTrue(logs("Flurry").contains("onEndSession"));
        assertNull(Platform.getActivity());
    }

    @Test
    public void fakeLoadingHidesAndCountsDown() {
        MainActivity activity = start();
        long left = activity.internalGetTimeLeft();
        // The fake loading time left is expected to lie in (0, 5000].
        assertTrue(left > 0 && left <= 5000);
        activity.internalHideFakeLoading();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.fake_loading).getVisibility());
    }

    @Test
    public void serverTimeIsLocalWallClockSeconds() {
        // Once created but not started, server time is still -1. start then sets it to wall-clock
        // seconds plus the zone offset, within 2 s, and stores the same value in
        // DGlobalPrefences.serverTime.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(-1, controller.get().internalGetServerTime());
        controller.start();
        idle();
        long expected = System.currentTimeMillis() / 1000 + DGlobalPrefences.GetTimeZoneOffsetSecond();
        assertEquals(expected, controller.get().internalGetServerTime(), 2);
        assertEquals(DGlobalPrefences.serverTime, controller.get().internalGetServerTime());
    }

    @Test
    public void dailyBonusIsTakenOncePerDay() {
        MainActivity activity = start();
        // Day 20000 plus one hour: a time one hour after a whole-day mark, in seconds.
        DGlobalPrefences.serverTime = 20000 * DAY + 3600;
        assertEquals(0, activity.internalGetBonusDayCount());
        assertEquals(0, activity.internalGetBonusAlreadyGet());
        activity.internalSetBonusDay();
        // One take moves both the day count and the already-taken flag from 0 to 1.
        assertEquals(1, activity.internalGetBonusDayCount());
        assertEquals(1, activity.internalGetBonusAlreadyGet());
    }

    @Test
    public void dailyBonusCountsDaysInARowAndResetsAfterAMissedDay() {
        start();
        long day = 20000 * DAY;
        // Traced: two takes on one day count 1, and a take the next day counts 2, still 2 at the
        // start of the day after. At day + 3 days one day was missed, so the count reads 0, and a
        // new take restarts it at 1.
        DGlobalPrefences.SetBonusDay(day + 100);
        DGlobalPrefences.SetBonusDay(day + 200);
        assertEquals(1, DGlobalPrefences.GetBonusDayCount(day + 300));
        DGlobalPrefences.SetBonusDay(day + DAY + 10);
        assertEquals(2, DGlobalPrefences.GetBonusDayCount(day + DAY + 20));
        assertEquals(2, DGlobalPrefences.GetBonusDayCount(day + 2 * DAY));
        DGlobalPrefences.serverTime = day + 2 * DAY;
        // With serverTime on a day not yet taken, the already-taken flag reads 0.
        assertEquals(0, DGlobalPrefences.GetBonusAlreadyGet());
        assertEquals(0, DGlobalPrefences.GetBonusDayCount(day + 3 * DAY));
        DGlobalPrefences.SetBonusDay(day + 3 * DAY);
        assertEquals(1, DGlobalPrefences.GetBonusDayCount(day + 3 * DAY));
    }

    @Test
    public void purchaseCompletesOnlyWhenPaid() {
        MainActivity activity = start();
        activity.internalCreateBilling();
        idle();
        // Item 13 is the weeksale. Unpaid, the store logs it as such, the LTO event reports
        // Complete=0, ads-free stays off and Unity hears nothing.
        activity.internalBuy(13);
        idle();
        assertEquals("logEvent LTO {Complete=0}", lastLog("Flurry"));
        assertEquals("buy weeksale: unpaid", lastLog("DoodleStore"));
        assertFalse(activity.internalIsAdsFree());
        assertNull(lastLog("Unity"));

        // payNextPurchase makes only the next buy succeed: item 15, monthsale1, turns ads-free on
        // and tells Unity.
        DoodleStore.payNextPurchase();
        activity.internalBuy(15);
        idle();
        assertTrue(activity.internalIsAdsFree());
        assertEquals("UnitySendMessage Platform OnPurchaseSuccess monthsale1", lastLog("Unity"));

        DoodleStore.payNextPurchase();
        // Item 6, gem_0, also reports success to Unity, and ads-free reads off afterwards.
        activity.internalBuy(6);
        idle();
        assertFalse(activity.internalIsAdsFree());
        assertEquals("UnitySendMessage Platform OnPurchaseSuccess gem_0", lastLog("Unity"));

        // After endBilling, a buy of item 1, money_1, is refused because the store is not open.
        activity.internalEndBilling();
        idle();
        activity.internalBuy(1);
        idle();
        assertEquals("buy money_1: the store is not open", lastLog("DoodleStore"));
    }

    @Test
    public void platformConsumesThroughIabHelper() {
        start();
        Purchase purchase = new Purchase("money_1");
        List<Purchase> consumed = new ArrayList<>();
        // The callback runs before startConsume returns, since the list is checked without idling.
        Platform.startConsume(purchase, consumed::add);
        assertEquals(List.of(purchase), consumed);
    }

    @Test
    public void notificationIsScheduledPostedAndCancelled() {
        MainActivity activity = start();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        activity.internalSetNotification(2, 0, 0, "Come back", "Your team waits");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(3 * DAY * 1000, alarm.getIntervalMs());

        // For id 2 the alarm repeats every three days. Firing it and idling posts notification 2
        // with the given title and text, a set colour and a large icon.
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your team waits", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0xff53c95b, notification.color);
        assertNotNull(notification.getLargeIcon());

        // Cancelling id 2 leaves no alarm scheduled.
        activity.internalCancelNotification(2);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /**
     * Sets the clock that Time reads to the given hour of a later day, then checks the first delay
     * and the period of the alarm that SetNotification schedules.
     */
    private static void assertSchedule(int id, int hadBuy, int hour, long delayHours, long periodHours) {
        MainActivity activity = (MainActivity) UnityPlayer.currentActivity;
        day += DAY * 1000;
        // Moving the clock a day forward on each call keeps every check on a fresh day at the
        // given hour.
        SystemClock.setCurrentTimeMillis(day + hour * 3600 * 1000);
        activity.SetNotification(id, hadBuy, MainActivity.ActivityName, 0, "t", "c", "type");
        long now = System.currentTimeMillis();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        String where = "id " + id + " hadBuy " + hadBuy + " at " + hour;
        assertEquals(where, now + delayHours * 3600 * 1000, alarm.getTriggerAtMs(), 5000);
        assertEquals(where, periodHours * 3600 * 1000, alarm.getIntervalMs());
    }

    /**
     * Static, so successive assertSchedule calls keep stepping on from day 20000, in milliseconds.
     */
    private static long day = 20000 * DAY * 1000;

    @Test
    public void notificationScheduleFollowsIdHourAndPurchase() {
        start();
        // Traced: id 1 fires at hour 10 every day, so 5 + 5 and 15 + 19 both land on 10. Id 3
        // fires at hour 21 every 48 hours, as 5 + 16, 20 + 1 and 22 + 23 show. With hadBuy 1 the
        // first alarm comes 24 hours later, at 29 and 25.
        assertSchedule(1, 0, 5, 5, 24);
        assertSchedule(1, 1, 5, 29, 24);
        assertSchedule(1, 0, 15, 19, 24);
        assertSchedule(3, 0, 5, 16, 48);
        assertSchedule(3, 0, 20, 1, 48);
        assertSchedule(3, 1, 20, 25, 48);
        assertSchedule(3, 0, 22, 23, 48);
    }

    @Test
    public void flurryEventIsLogged() {
        // Type 0 with id 4 splits 1203 into 12-3 under SeasonBigIndexStart.
        start().flurryLogEvent(0, 4, 1203);
        assertEquals("logEvent Season {SeasonBigIndexStart=12-3}", lastLog("Flurry"));
    }

    private static void assertFlurry(MainActivity activity, int type, int id, int num, String expected) {
        activity.flurryLogEvent(type, id, num);
        assertEquals("type " + type + " id " + id + " num " + num, expected, lastLog("Flurry"));
    }

    @Test
    public void flurryFormatsEachTypesParameter() {
        MainActivity activity = start();
        // Each line pairs an input with its expected event. Id 8 keeps 1203 whole, and id 12 gives
        // 3-4-5 for 1345. Id 27 turns 215, 107 and 42 into Supplies15, Bat7 and Uniform42, and id
        // 56 maps 2 and 7 to two named video events.
        assertFlurry(activity, 0, 8, 1203, "logEvent Season {SeasonAutoPlay=1203}");
        assertFlurry(activity, 1, 11, 25, "logEvent Cup {CupStart=2-5}");
        assertFlurry(activity, 1, 12, 1345, "logEvent Cup {CupFinish=3-4-5}");
        assertFlurry(activity, 1, 14, 25, "logEvent Cup {CupResult=25}");
        assertFlurry(activity, 4, 19, 52, "logEvent Level {Level=5-2}");
        assertFlurry(activity, 9, 30, 52, "logEvent Achievement {Complete=5-2}");
        assertFlurry(activity, 6, 26, 305, "logEvent TeamCoach {TeamUpgradeId3=5}");
        assertFlurry(activity, 7, 27, 215, "logEvent Item {Use=Supplies15}");
        assertFlurry(activity, 7, 27, 107, "logEvent Item {Use=Bat7}");
        assertFlurry(activity, 7, 27, 42, "logEvent Item {Use=Uniform42}");
        assertFlurry(activity, 13, 56, 2, "logEvent View {Video_show=charge_chipsV}");
        assertFlurry(activity, 13, 56, 7, "logEvent View {Video_show=charge_coinsV}");
        assertFlurry(activity, 13, 43, 7, "logEvent View {Ads_show=7}");
        assertFlurry(activity, 14, 44, 34, "logEvent Tutorial {Step=3-4}");
        assertFlurry(activity, 14, 44, 20, "logEvent Tutorial {Step=20}");
        assertFlurry(activity, 2, 15, 34, "logEvent QuickMacth {GameStart=34}");
    }

    @Test
    public void adsFreeIsKeptAndStopsFeatureViewAndInterstitials() {
        MainActivity activity = start();
        idleFor(DoodleAds.TIME_INTERSTITIAL_DELAY);
        activity.setAdsFree(true);
        assertTrue(activity.internalIsAdsFree());
        // Ads-free is kept in the adsFree preferences file under the adsFree key.
        assertTrue(activity.getSharedPreferences("adsFree", Context.MODE_PRIVATE).getBoolean("adsFree", false));
        assertFalse(activity.internalIsFulScreenSmallReady());
        activity.internalShowFeatureView();
        // The success flag is static, so it is cleared before the calls that it should stay false
        // after.
        InterstitialManager.isShowInterstitialSuccess = false;
        activity.internalShowFullScreenSmall();
        activity.internalShowFullScreenSmall();
        idle();
        assertFalse(InterstitialManager.isShowInterstitialSuccess);
        // No Platform handler message 5, the one the feature view sends in the cross-promotion
        // test.
        assertFalse(logs("Platform").stream().anyMatch(m -> m.startsWith("handler message 5")));
    }

    @Test
    public void admobIdIsChosenOnceAndAdsFreePersists() {
        MainActivity activity = start();
        int admobId = new DoodlePreferences(activity).GetAdmobID();
        // The Admob id is picked once as 1 or 2, and fresh preference objects then read back the
        // same value.
        assertTrue(admobId == 1 || admobId == 2);
        for (int i = 0; i < 5; i++) assertEquals(admobId, new DoodlePreferences(activity).GetAdmobID());
        new DoodlePreferences(activity).setAdsFree(true);
        assertTrue(new DoodlePreferences(activity).isAdsFree());
        new DoodlePreferences(activity).setAdsFree(false);
        assertFalse(new DoodlePreferences(activity).isAdsFree());
    }

    @Test
    public void crossPromotionGoesToPlatformsHandler() {
        MainActivity activity = start();
        activity.internalShowFeatureView();
        activity.internalHideFeatureView();
        activity.internalMoreGames();
        idle();
        assertTrue(activity.internalIsFulScreenSmallReady());
        activity.internalShowFullScreenExitSmall();
        idle();
        assertTrue(activity.internalIsFullScreenSmallShowing());
        activity.internalHideFullScreenSmall();
        idle();
        assertFalse(activity.internalIsFullScreenSmallShowing());
        // Showing and hiding the feature view, more games, and showing and hiding the exit view
        // reach Platform's handler as messages 5, 6, 2, 17 and 16, in that order.
        assertEquals(List.of("handler message 5 Rect(0, 720 - 480, 800)", "handler message 6 null",
                "handler message 2 null", "handler message 17 true", "handler message 16 null"),
                logs("Platform").stream().filter(m -> m.startsWith("handler")).toList());
        // Hiding the exit view also tells Unity to hide the exit dialog.
        assertEquals("UnitySendMessage DialogExitGame(Clone) Hide ", lastLog("Unity"));
    }

    @Test
    public void secondFullScreenSmallShowsAnAdmobInterstitial() {
        MainActivity activity = start();
        idleFor(DoodleAds.TIME_INTERSTITIAL_DELAY);
        InterstitialManager.isShowInterstitialSuccess = false;
        // The first full-screen-small call shows no interstitial; the second shows the Admob slot
        // at depth 0, which logs its dismiss.
        activity.internalShowFullScreenSmall();
        assertFalse(InterstitialManager.isShowInterstitialSuccess);
        activity.internalShowFullScreenSmall();
        idle();
        assertTrue(InterstitialManager.isShowInterstitialSuccess);
        assertTrue(logs("DoodleAds").contains("InterstitialAdmob onAdDismissed admob0"));
    }

    @Test
    public void rewardedVideoPlaysAndTellsUnity() {
        MainActivity activity = start();
        // A rewarded video is ready only after the video creation delay, and playing it sends
        // Unity the success message.
        assertFalse(activity.isAdReadyToDisplay());
        idleFor(DoodleAds.TIME_VIDEOADS_DELAY);
        assertTrue(activity.isAdReadyToDisplay());
        activity.playRewarded();
        idle();
        assertEquals("UnitySendMessage Platform OnUnityAdsSuccess ", lastLog("Unity"));
    }

    @Test
    public void messagesShowTheirToasts() {
        MainActivity activity = start();
        // Each message is shown through posted work, so the test idles before reading the toast.
        activity.internalShowNotSupport();
        idle();
        assertEquals("Not Support", ShadowToast.getTextOfLatestToast());
        activity.internalShowNotDaily();
        idle();
        assertEquals("You should be connected to the Internet.", ShadowToast.getTextOfLatestToast());
        activity.internalShowNotNetwork();
        idle();
        assertEquals("Network failure, please check the network!", ShadowToast.getTextOfLatestToast());
        activity.internalShowMaxLevel();
        idle();
        assertEquals("You have reach the maximum level.", ShadowToast.getTextOfLatestToast());
        activity.internalShowFacebook();
        idle();
        assertEquals("link", lastLog("facebook"));

        activity.internalRating();
        idle();
        // The first rating starts a market intent for the game's package.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.doodlemobile.realbaseball", market.getDataString());
        // With checkActivities on, an intent that no activity resolves makes startActivity throw,
        // and the second rating falls back to a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.internalRating();
        idle();
        assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceAnswers() {
        MainActivity activity = start();
        assertEquals(Build.MODEL, activity.getModel());
        // playUnityAds logs the readiness it found, which is false here.
        assertTrue(activity.CanShowAdsVersion());
        assertFalse(activity.UnityAdsIsReady());
        activity.playUnityAds();
        assertEquals("UnityAdsIsReady:false", lastLog("UnityAds"));
    }
}
