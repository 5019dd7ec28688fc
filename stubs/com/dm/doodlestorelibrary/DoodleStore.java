// Stand-in for the store library (a billing service, not rebuilt). Every purchase answers unpaid
// and completes nothing, unless a test's own call has made the next one paid.
package com.dm.doodlestorelibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

public class DoodleStore {
    private static final String TAG = "DoodleStore";
    private static boolean nextPurchasePaid;

    private final Goods[] goods;
    private Activity activity;

    public DoodleStore(String publicKey, Goods[] goods) {
        this.goods = goods;
    }

    /**
     * For tests only: the next purchase is paid.
     */
    public static void payNextPurchase() {
        nextPurchasePaid = true;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "onCreate with " + goods.length + " goods");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onDestroy() {
        activity = null;
        Log.i(TAG, "onDestroy");
    }

    public void buy(Goods item) {
        if (activity == null) {
            Log.i(TAG, "buy " + item.getSku() + ": the store is not open");
            return;
        }
        if (!nextPurchasePaid) {
            Log.i(TAG, "buy " + item.getSku() + ": unpaid");
            return;
        }
        nextPurchasePaid = false;
        Log.i(TAG, "buy " + item.getSku() + ": paid");
        Purchase purchase = new Purchase("{\"productId\":\"" + item.getSku() + "\"}", "");
        new Handler(Looper.getMainLooper()).post(() -> item.onPurchaseSuccess(purchase));
    }
}
