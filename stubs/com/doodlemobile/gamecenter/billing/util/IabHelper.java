// Stand-in for the cross-promotion platform library's billing (not to be had here): consuming
// hands the purchase to the listener.
package com.doodlemobile.gamecenter.billing.util;

import android.util.Log;

public class IabHelper {
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        Log.i("IabHelper", "consume " + purchase);
        listener.onConsumeFinished(purchase);
    }
}
