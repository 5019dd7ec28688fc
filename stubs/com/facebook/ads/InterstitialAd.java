// Stand-in for Facebook Audience Network (an ad service, not rebuilt): an interstitial for a named
// placement loads, shows once and is dismissed. Callbacks come on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) runnable.run();
        });
    }

    public void loadAd(EnumSet<CacheFlag> cacheFlags) {
        if (placementId.isEmpty()) {
            post(() -> listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill")));
            return;
        }
        post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        // Always false in this stub, unlike Audience Network, where a loaded ad becomes
        // invalidated once it expires.
        return false;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        post(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            // Dismissed at once in this stub, unlike Audience Network, which waits for the user to
            // close the ad.
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
