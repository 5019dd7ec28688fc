/*
 * Runs a set of banner slots, one container per config returned by the listener, and decides which
 * one is on screen. The constructor sizes the arrays, then builds and loads every container,
 * either at once or after a delay. Containers report back through onAdLoadSuccess and
 * onAdLoadFailed. A visible show that succeeds records showingIndex and starts a BannerTimer. When
 * that timer fires, OnRefreshTimer replays the stored visibility on the UI thread. The fields
 * showingIndex, isRefreshing and adVisible are shared state read and written by all of these
 * paths, and destroyBanner ends them by disposing the timer and zeroing the slot count.
 */
package com.doodlemobile.helper;

import android.os.Handler;
import android.os.Message;

public class BannerManager {
    private static final String TAG = " BannerManager ";

    /**
     * When true, show(boolean) tries the slots in config order and keeps the first one that
     * displays. When false, only slot 0 or an explicitly given index is used.
     */
    public static boolean EnableAutoPriority = true;

    public static boolean EnableAutoReload = false;
    /**
     * Delay in milliseconds, passed to sendEmptyMessageDelayed here and to postDelayed in the
     * containers. Applies only when EnableAutoReload is set.
     */
    public static long TIME_FailedReload = 90000; // 90 sec

    private static final int HANDLE_LOAD_ALL_BANNER = 1001;

    /**
     * Last visibility requested for each slot. OnRefreshTimer and onAdLoadSuccess read it back so
     * they can repeat that request.
     */
    private boolean[] adVisible;
    private BannerTimer bannerTimer;
    private BannerContainer[] adView; // banner ad views
    private int bannerCount = 0; // admob banner count

    private BannerConfig[] adConfigs;
    /**
     * Set when the refresh timer fires so that the next load success may re-show. Cleared by a
     * successful visible show.
     */
    private boolean isRefreshing = false;
    private final DoodleAdsListener listener;
    /**
     * Index of the slot on screen, or -1 when none. Only show(int, boolean) sets it to a real
     * index, and only after a visible show succeeds.
     */
    private int showingIndex = -1;

    private Handler myHandler;

    /**
     * When set, containers hand their views to this listener instead of adding their own layout,
     * as BannerUnityAds.create does.
     */
    BannerViewLoadedListener bannerViewLoadedListener;

    public void setBannerViewLoadedListener(
            BannerViewLoadedListener bannerViewLoadedListener) {
        this.bannerViewLoadedListener = bannerViewLoadedListener;
    }

    /**
     * With no listener or an empty config array, nothing is allocated and myHandler stays null.
     * Any exception here is printed and leaves the object partly built.
     */
    public BannerManager(DoodleAdsListener listener) {
        this.listener = listener;

        try {
            if (listener != null) {
                adConfigs = listener.getAdmobBannerConfigs();
            }
            // nothing to do without configs
            if (adConfigs != null && adConfigs.length > 0) {
                // check count
                bannerCount = adConfigs.length;
                // set view
                adView = new BannerContainer[bannerCount];

                adVisible = new boolean[bannerCount];
                for (int i = 0; i < bannerCount; i++) {
                    adVisible[i] = false;
                }

                // Delayed creation posts to the calling thread's Looper. Until it runs, every
                // adView slot is null, and loadAllAds and show skip null slots.
                if (DoodleAds.DELAY_CreateBanner) {
                    new Handler().postDelayed(() -> createAllBanners(),
                            DoodleAds.TIME_BANNER_DELAY);
                } else {
                    createAllBanners();
                }

                // This handler runs the full reload that onAdLoadFailed schedules once every slot
                // has failed.
                myHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        switch (msg.what) {
                            case HANDLE_LOAD_ALL_BANNER:
                                loadAllAds(bannerCount);
                                return true;
                        }

                        return false;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * Runs on the timer's executor thread. It stops the timer first so later ticks do not fire
     * again, then moves to the UI thread. There it repeats the stored wish: slot 0's when nothing
     * is showing, otherwise the showing slot's.
     */
    public void OnRefreshTimer() {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "time to refresh! "
                + showingIndex);
        bannerTimer.stopTimer();
        isRefreshing = true;
        listener.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isBannerLoaded()) {
                    if (EnableAutoPriority) {
                        show(showingIndex == -1 ? adVisible[0]
                                : adVisible[showingIndex]);
                    } else {
                        if (showingIndex != -1)
                            show(showingIndex, adVisible[showingIndex]);
                    }

                }
            }
        });
    }

    // ------------------ auto-priority
    private void createAllBanners() {
        try {
            // ----- add all views

            showingIndex = -1;
            // A new timer starts ticking at once but fires nothing until startTimer sets an end.
            bannerTimer = new BannerTimer(this);
            for (int i = 0; i < bannerCount; i++) {
                adView[i] = BannerContainer.create(adConfigs[i], i, listener,
                        this);
            }
            loadAllAds(bannerCount);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether every slot has ended. The showing slot counts as ended unless it is an Admob
     * slot whose buffer state is not 3. Any other slot counts as ended only in state 3. Example:
     * three slots, slot 0 showing and non-Admob, slots 1 and 2 in state 3: isEnd stays true, and
     * with auto reload loadAllAds runs TIME_FailedReload later.
     */
    public void onAdLoadFailed(int index) {
        try {
            boolean isEnd = true;
            for (int i = 0; i < bannerCount; i++) {
                if (showingIndex == i) {
                    if (adConfigs[i].type != AdsType.Admob
                            || adView[i].getBufferState() == 3) {
                        // the showing banner only blocks a reload while an Admob buffer has not failed
                        continue;
                    }
                    isEnd = false;
                    break;
                }
                // 3: load failed
                if (adView[i].getCurrentState() == 3)
                    continue;

                isEnd = false;
                break;
            }

            if (isEnd && EnableAutoReload) {
                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,
                        "all ads load failed, reload all ads in "
                                + TIME_FailedReload + " seconds");
                // Removing the pending message first means repeated failures keep a single
                // scheduled reload instead of stacking several.
                myHandler.removeMessages(HANDLE_LOAD_ALL_BANNER);
                myHandler.sendEmptyMessageDelayed(HANDLE_LOAD_ALL_BANNER,
                        TIME_FailedReload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAdLoadSuccess(int index) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " load success "
                + isRefreshing + "  " + showingIndex + "  " + index + "  "
                + adVisible[index]);
        // Acts only when nothing is showing or a refresh is pending. Otherwise a banner that loads
        // later does not replace the one already on screen.
        if (isRefreshing || showingIndex == -1) {

            if (EnableAutoPriority)
                show(adVisible[index]);
            else
                show(index, adVisible[index]);
        }
    }

    /**
     * The loop is also capped by the field, so once destroyBanner has set it to 0 nothing loads.
     */
    private void loadAllAds(int bannerCount) {
        try {
            for (int i = 0; i < bannerCount; i++) {
                if (i < this.bannerCount) {
                    if (adView[i] != null) {
                        adView[i].load();
                    }
                } else
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------ delete
    public void destroyBanner() {
        try {
            // Stops the timer's executor, then hides and destroys each slot. Setting bannerCount
            // to 0 turns later show and load calls into no-ops. Before the delayed creation there
            // is no timer and every slot is null.
            if (bannerTimer != null)
                bannerTimer.dispose();
            for (int i = 0; i < bannerCount; i++) {
                if (adView[i] == null)
                    continue;
                adView[i].show(false);
                adView[i].destroy();
            }
            adView = null;
            bannerCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------- show
    public void show(boolean visible) {
        // Clears showingIndex so that show(int, true) can record the winner. Example: slot 0
        // returns false because it is not loaded, slot 1 shows, slot 2 is hidden, giving
        // showingIndex 1. The final loop sets every adVisible entry to the request, overwriting
        // the false that show(i, false) wrote, so a refresh or a load success repeats it.
        showingIndex = -1;

        if (EnableAutoPriority) {
            if (!visible) {
                bannerTimer.stopTimer();
                for (int i = 0; i < bannerCount; i++) {
                    show(i, false);
                }
            } else {
                boolean shown = false;
                for (int i = 0; i < bannerCount; i++) {
                    if (adView == null || adView[i] == null)
                        continue;

                    if (shown) {
                        show(i, false);
                    } else {
                        if (show(i, true))
                            shown = true;
                    }

                    adVisible[i] = true;
                }

            }
            for (int i = 0; i < bannerCount; i++) {
                adVisible[i] = visible;
            }
        } else {
            show(0, visible);
        }
    }

    /**
     * An index out of range, or an exception, gives false. After a successful visible show the
     * method restarts the timer for refreshRate ticks (one per second) when refreshRate is above
     * 0. It then always asks the container to load, so the slot prepares its next ad.
     */
    public boolean show(int index, boolean visible) {
        if (!EnableAutoPriority)
            showingIndex = -1;

        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " show banner called: "
                + "visible=" + visible + " " + "index=" + index);

        try {
            if (index >= 0 && index < bannerCount) {
                adVisible[index] = visible;
                if (adView == null || adView[index] == null)
                    return false;

                boolean result = adView[index].show(visible);
                if (result && visible) {
                    isRefreshing = false;
                    showingIndex = index;
                    if (adConfigs[index].refreshRate > 0) {
                        bannerTimer.startTimer(adConfigs[index].refreshRate);
                    }
                }
                adView[index].load();
                return result;
            }
        } catch (Exception e) {
            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, e.toString());
        }

        return false;

    }

    // ------------------ query
    public boolean isBannerShowing() {
        // adView is null after destroyBanner, so no slot counts as showing.
        if (EnableAutoPriority) {
            if (adView == null)
                return false;

            for (int i = 0; i < adView.length; i++) {
                if (adView[i] != null && adView[i].isShowing()) {
                    return true;
                }
            }

            return false;
        } else {
            return isBannerShowing(0);
        }
    }

    /**
     * A missing slot, or any exception, gives false.
     */
    public boolean isBannerShowing(int index) {
        try {
            if (index >= 0 && index <= bannerCount) {
                if (adView != null && adView[index] != null) {
                    return adView[index].isShowing();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isBannerLoaded() {
        // In auto-priority mode, any loaded slot is enough; otherwise only slot 0 counts.
        if (EnableAutoPriority) {

            for (int i = 0; i < bannerCount; i++) {
                if (isBannerLoaded(i))
                    return true;
            }

            return false;

        } else {
            return isBannerLoaded(0);
        }
    }

    public boolean isBannerLoaded(int index) {
        try {
            if (index >= 0 && index <= bannerCount) {
                if (adView != null && adView[index] != null) {
                    return adView[index].isLoaded();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
