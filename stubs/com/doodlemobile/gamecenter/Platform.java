// Stand-in for the cross-promotion platform library (not to be had here). Once started it answers
// the server-time listener with this machine's clock in seconds; its handler logs each message and
// keeps the small full screen's state: 9 and 17 show it, 16 closes it and tells the close listener.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
    private static final String TAG = "Platform";

    private static Activity activity;
    private static Handler handler;
    private static boolean fullScreenSmallShowing;
    private static Resources.GetServerTimeListener serverTimeListener;
    private static Resources.FullScreenCloseListener closeListener;
    private static Resources.InAppBillingStartConsumeListener consumeListener;

    public static void onCreate(Activity act, boolean a, boolean b) {
        activity = act;
        fullScreenSmallShowing = false;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "handler message " + msg.what + " " + msg.obj);
                if (msg.what == 9 || msg.what == 17) {
                    fullScreenSmallShowing = true;
                } else if (msg.what == 16 && fullScreenSmallShowing) {
                    fullScreenSmallShowing = false;
                    if (closeListener != null) closeListener.onFullSCreenClosed();
                }
            }
        };
    }

    public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
        serverTimeListener = listener;
    }

    public static void setFullScreenTaskBeginListener(Resources.FullScreenTaskBeginListener listener) {
    }

    public static void setGetFullScreenResultListener(Resources.GetFullScreenResultListener listener) {
    }

    public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
        closeListener = listener;
    }

    public static void setFullScreenClickListener(Resources.FullScreenClickListener listener) {
    }

    public static void setAdmobFullCloseListener(Resources.AdmobFullCloseListener listener) {
    }

    public static void setInAppBillingStartConsumeListener(Resources.InAppBillingStartConsumeListener listener) {
        consumeListener = listener;
    }

    /**
     * Where the platform's billing starts consuming a purchase: the app's listener is asked to.
     */
    public static void startConsume(Purchase purchase, IabHelper.OnConsumeFinishedListener finished) {
        if (consumeListener != null)
            consumeListener.onInAppBillingStartConsume(new IabHelper(), purchase, finished);
    }

    public static void onStart() {
        Log.i(TAG, "onStart");
        handler.post(() -> {
            if (serverTimeListener != null)
                serverTimeListener.onServerTimeRecived(System.currentTimeMillis() / 1000);
        });
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onStop() {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy() {
        Log.i(TAG, "onDestroy");
        activity = null;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Handler getHandler(Activity act) {
        return handler;
    }

    public static boolean isFullScreenSmallShowing() {
        return fullScreenSmallShowing;
    }

    public static boolean isFullScreenSmallIsReady() {
        return activity != null && !fullScreenSmallShowing;
    }
}
