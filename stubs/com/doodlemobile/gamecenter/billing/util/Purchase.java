// Stand-in for the cross-promotion platform library's billing (not to be had here): a purchase.
package com.doodlemobile.gamecenter.billing.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "Purchase " + sku;
    }
}
