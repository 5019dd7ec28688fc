// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an ad that shows once over
// the app, opens and is then dismissed, on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void play(Runnable whileOpen) {
        FullScreenContentCallback cb = callback;
        boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb == null) return;
            if (again) {
                cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            cb.onAdShowedFullScreenContent();
            whileOpen.run();
            cb.onAdDismissedFullScreenContent();
        });
    }
}
