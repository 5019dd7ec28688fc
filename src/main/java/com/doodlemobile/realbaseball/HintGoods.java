/*
 * Store item that, once a purchase succeeds, applies its own ads-free setting through the main
 * activity and then tells the Unity object named Platform which SKU was bought.
 */
package com.doodlemobile.realbaseball;

import com.android.billingclient.api.Purchase;
import com.dm.doodlestorelibrary.Goods;
import com.unity3d.player.UnityPlayer;

public class HintGoods extends Goods {

    private MainActivity mainActivity;

    private int increment;

    /**
     * Value handed to the activity on purchase as is, not toggled.
     */
    private boolean adFree;

    public HintGoods(MainActivity mainActivity, String sku, int increment,
                     boolean adFree) {
        super(sku);
        this.mainActivity = mainActivity;
        this.increment = increment;
        this.adFree = adFree;
    }

    @Override
    public final void onPurchaseSuccess(Purchase purchase) {
        mainActivity.setAdsFree(adFree);// 去广告
        UnityPlayer.UnitySendMessage("Platform","OnPurchaseSuccess",sku);
    }
}
