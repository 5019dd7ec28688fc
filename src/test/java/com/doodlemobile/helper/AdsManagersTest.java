/*
 * Runs the interstitial, video and banner managers under Robolectric against a TestAdsListener,
 * and checks what they report to it and what they log. Posted work runs only when a test drives
 * the main looper. idleFor moves the looper clock past the managers' creation delays, while
 * Thread.sleep waits real time for the minimum show intervals. Results come from listener.events
 * and from counts of log lines under the DoodleAds tag.
 */
package com.doodlemobile.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagersTest {
    private TestAdsListener listener;

    @Before
    public void setUp() {
        // A new listener and activity for each test, so configs and recorded events never carry
        // over.
        listener = new TestAdsListener(Robolectric.setupActivity(Activity.class));
    }

    @After
    public void tearDown() {
        // The delay flag is static; one test clears it, and this puts it back for the tests that
        // follow.
        DoodleAds.DELAY_CreateIntestitial = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static long count(String message) {
        // Counts by substring, so "loadAdRequest admob" matches the line of every depth.
        return ShadowLog.getLogsForTag(DoodleAds.LogMainTitle).stream().filter(item -> item.msg.contains(message)).count();
    }

    private InterstitialManager interstitials(DAdsConfig... configs) {
        listener.interstitials = configs;
        InterstitialManager manager = new InterstitialManager(listener);
        // Moves the looper clock by the creation delay so that the slots exist before the manager
        // is returned.
        idleFor(DoodleAds.TIME_INTERSTITIAL_DELAY);
        return manager;
    }

    @Test
    public void interstitialWaitsTheMinimumIntervalBetweenShows() throws Exception {
        InterstitialManager manager = interstitials(new DAdsConfig(AdsType.UnityAds, "game", "video"),
                new DAdsConfig(AdsType.Facebook, "fb"));
        assertTrue(manager.show());
        Thread.sleep(10);
        // A second show 10 ms after the first is refused; after TIME_MIN_SHOW_INTERVAL plus 50 ms,
        // another show succeeds.
        assertFalse(manager.show());
        idle();
        assertEquals(List.of("interstitialClosed"), listener.events);
        Thread.sleep(InterstitialManager.TIME_MIN_SHOW_INTERVAL + 50);
        assertTrue(manager.show());
    }

    @Test
    public void interstitialShowsByPlace() {
        InterstitialManager manager = interstitials(new DAdsConfig(AdsType.Facebook, "fb0", new String[]{"menu"}),
                new DAdsConfig(AdsType.Facebook, "fb1", new String[]{"level"}));
        // Only the slot listing "level" shows; "shop" matches no slot and logs a failure.
        manager.show("level");
        manager.show("shop");
        idle();
        assertEquals(1, count("show interstitial success facebook1"));
        assertEquals(0, count("show interstitial success facebook0"));
        assertEquals(1, count("show interstitial failed showPlace:shop"));
    }

    @Test
    public void interstitialShowsOnLoadedUnlessTimedOutOrCancelled() {
        DoodleAds.DELAY_CreateIntestitial = false;
        listener.interstitials = new DAdsConfig[]{new DAdsConfig(AdsType.Admob, ""), new DAdsConfig(AdsType.Facebook, "fb")};
        // Three managers share the listener. A timeout of -1 and a cancelled wait show nothing,
        // and only the 60000 ms wait shows the Facebook slot, once, behind the Admob slot with an
        // empty id.
        new InterstitialManager(listener).showOnLoaded(-1);
        InterstitialManager cancelled = new InterstitialManager(listener);
        cancelled.showOnLoaded(60000);
        cancelled.cancelShowOnLoaded();
        idle();
        assertFalse(listener.events.contains("interstitialClosed"));
        new InterstitialManager(listener).showOnLoaded(60000);
        idle();
        assertTrue(listener.events.contains("interstitialClosed"));
        assertEquals(1, count("show interstitial success facebook1"));
        // With these two Facebook configs, the expected show goes to fb0.
        listener.interstitials = new DAdsConfig[]{new DAdsConfig(AdsType.Facebook, "fb0", 1, 1),
                new DAdsConfig(AdsType.Facebook, "fb1", 2, 2)};
        new InterstitialManager(listener).showOnLoaded(60000);
        idle();
        assertEquals(1, count("show interstitial success facebook0"));
    }

    @Test
    public void interstitialsTakeTurnsByShowFlag() throws Exception {
        InterstitialManager manager = interstitials(new DAdsConfig(AdsType.Facebook, "fb0", null, 1, null),
                new DAdsConfig(AdsType.Facebook, "fb1", null, 0, null));
        // Over two shows spaced past the interval, each slot shows once: the flag 0 slot at index
        // 1 and the flag 1 slot at index 0.
        assertTrue(manager.show());
        idle();
        Thread.sleep(InterstitialManager.TIME_MIN_SHOW_INTERVAL + 50);
        assertTrue(manager.show());
        assertEquals(1, count("show interstitial success index=1  flag=0"));
        assertEquals(1, count("show interstitial success index=0  flag=1"));
    }

    @Test
    public void interstitialCallsBeforeCreationAndPastAnEmptySlot() {
        listener.interstitials = new DAdsConfig[]{new DAdsConfig(AdsType.Vungle, "vungle"),
                new DAdsConfig(AdsType.Facebook, "fb")};
        // destroyInterstitial, show and hasAdsReady, called before the delay has run, must not
        // throw, and they report nothing ready.
        new InterstitialManager(listener).destroyInterstitial();
        InterstitialManager manager = new InterstitialManager(listener);
        assertFalse(manager.show());
        assertFalse(manager.hasAdsReady());
        manager.show("menu");
        idleFor(DoodleAds.TIME_INTERSTITIAL_DELAY);
        // After the delay, the Vungle slot holds nothing, and the show reaches the Facebook slot
        // behind it.
        assertTrue(manager.show());
    }

    @Test
    public void interstitialsReloadAfterEveryAdFailed() {
        interstitials(new DAdsConfig(AdsType.Admob, ""), new DAdsConfig(AdsType.Admob, ""));
        // Both empty-id Admob slots request and fail. After the logged 10 second wait, a second
        // round brings the requests to 4 and the load errors to 4.
        assertEquals(2, count("loadAdRequest admob"));
        assertEquals(1, count("all ads load failed, reload all ads in 10 seconds"));
        idleFor(10000);
        assertEquals(4, count("loadAdRequest admob"));
        assertEquals(List.of("interstitialError Admob", "interstitialError Admob", "interstitialError Admob",
                "interstitialError Admob"), listener.events);
    }

    @Test
    public void videoTakesTurnsAfterTheMinimumInterval() throws Exception {
        listener.videos = new DAdsConfig[]{new DAdsConfig(AdsType.UnityAds, "game", "rewardedVideo"),
                new DAdsConfig(AdsType.Admob, "video")};
        // onCreate builds all three managers; a video becomes ready only once idleFor passes the
        // video delay.
        DoodleAds.onCreate(listener.activity, listener);
        idleFor(DoodleAds.TIME_VIDEOADS_DELAY);
        assertTrue(DoodleAds.isVideoAdsReady());
        DoodleAds.showVideoAds();
        Thread.sleep(10);
        // Sent 10 ms after the first show, this one adds no events.
        DoodleAds.showVideoAds();
        idle();
        Thread.sleep(VideoAdsManager.TIME_MIN_SHOW_INTERVAL + 50);
        DoodleAds.showVideoAds();
        idle();
        // The two shows that went through used the slots in turn, UnityAds first and then Admob.
        assertEquals(List.of("videoStart UnityAds", "videoClosed UnityAds", "videoStart Admob", "videoClosed Admob"),
                listener.events);
    }

    @Test
    public void videoShowsBeforeCreationAndPastAnEmptySlot() {
        listener.videos = new DAdsConfig[]{new DAdsConfig(AdsType.UnityAds, "game", "rewardedVideo"),
                new DAdsConfig(AdsType.Vungle, "vungle")};
        DoodleAds.onCreate(listener.activity, listener);
        // Sent before the delayed creation, this show adds no events; after the delay, the
        // UnityAds slot shows and the Vungle slot adds nothing.
        DoodleAds.showVideoAds();
        idleFor(DoodleAds.TIME_VIDEOADS_DELAY);
        DoodleAds.showVideoAds();
        idle();
        assertEquals(List.of("videoStart UnityAds", "videoClosed UnityAds"), listener.events);
    }

    @Test
    public void videoCreateErrorsAreToasted() {
        listener.videos = new DAdsConfig[]{new DAdsConfig(AdsType.UnityAds, "game")};
        DoodleAds.onCreate(listener.activity, listener);
        idleFor(DoodleAds.TIME_VIDEOADS_DELAY);
        // A UnityAds config with no placement, and then a Vungle config, each end in a toast of
        // their error.
        assertEquals("UnityAds Error, no placement.", ShadowToast.getTextOfLatestToast());
        listener.videos = new DAdsConfig[]{new DAdsConfig(AdsType.Vungle, "vungle")};
        DoodleAds.onCreate(listener.activity, listener);
        idleFor(DoodleAds.TIME_VIDEOADS_DELAY);
        assertEquals("Jar Error, Missing mediation-xxx.jar.", ShadowToast.getTextOfLatestToast());
    }

    private BannerManager banners(int refreshRate) {
        // Three UnityAds slots; show(true) is expected to pass over the one with an empty
        // placement.
        listener.banners = new BannerConfig[]{new BannerConfig(AdsType.UnityAds, "game", "", false, refreshRate),
                new BannerConfig(AdsType.UnityAds, "game", "top", false, refreshRate),
                new BannerConfig(AdsType.UnityAds, "game", "bottom", true, refreshRate)};
        BannerManager manager = new BannerManager(listener);
        idleFor(DoodleAds.TIME_BANNER_DELAY);
        return manager;
    }

    @Test
    public void bannersShowTheFirstLoadedSlotThenHideAndDestroy() {
        listener.banners = new BannerConfig[]{new BannerConfig(AdsType.UnityAds, "game", "top", false, 0)};
        BannerManager early = new BannerManager(listener);
        // Destroyed before its delay runs, the early manager is expected to report no loaded
        // banner afterwards.
        early.destroyBanner();
        idleFor(DoodleAds.TIME_BANNER_DELAY);
        assertFalse(early.isBannerLoaded());
        BannerManager manager = banners(0);
        assertTrue(manager.isBannerLoaded());
        assertFalse(manager.isBannerShowing());
        manager.show(true);
        // Only index 1 is displayed, and show(false) then hides it.
        assertFalse(manager.isBannerShowing(0));
        assertTrue(manager.isBannerShowing(1));
        assertFalse(manager.isBannerShowing(2));
        manager.show(false);
        assertFalse(manager.isBannerShowing());
        manager.destroyBanner();
        assertFalse(manager.isBannerLoaded());
    }

    @Test
    public void bannerRefreshesAfterItsTimer() throws Exception {
        BannerManager manager = banners(1);
        manager.show(true);
        idle();
        // With a 1 second refresh rate, nothing refreshes at once. After 2.5 s of real time and an
        // idle, the refresh has run and the index 1 banner has shown again.
        assertEquals(0, count("time to refresh!"));
        Thread.sleep(2500);
        idle();
        assertTrue(count("time to refresh!") > 0);
        assertTrue(count("unity banner1  0 show") >= 2);
        manager.destroyBanner();
    }

    @Test
    public void showPlaceMatchesNamedPlacesOnly() {
        DAdsConfig config = new DAdsConfig(AdsType.Admob, "id", new String[]{null, "menu"});
        // A null entry in the places matches a null place, and a config with no places matches no
        // named place.
        assertTrue(config.checkShowPlace(null));
        assertTrue(config.checkShowPlace("menu"));
        assertFalse(config.checkShowPlace("level"));
        assertFalse(new DAdsConfig(AdsType.Admob, "id").checkShowPlace("menu"));
    }
}
