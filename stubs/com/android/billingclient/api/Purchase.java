// Stand-in for Google Play Billing (a billing service, not rebuilt): a completed purchase.
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
    }

    @Override
    public String toString() {
        return "Purchase " + originalJson;
    }
}
