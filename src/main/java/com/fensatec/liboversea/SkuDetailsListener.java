/*
 * Handles product-detail answers in one of two modes, chosen by BillingManager2.skuIds. In
 * price-lookup mode it collects each SKU's price into a map and hands the map to the params
 * callback. Otherwise it creates one server order per returned SKU through MissionQueue, using the
 * amount, pid and extra info from PayManager's current orderInfo. OrderCallback then continues the
 * flow.
 */
package com.fensatec.liboversea;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fensatec.login.CallbackRegistry;
import com.fensatec.mission.MissionQueue;
import com.fensatec.pay.PayManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SkuDetailsListener implements SkuDetailsResponseListener {
    final BillingManager2 billingManager;
    final String productId;
final BillingClient billingClient;

    SkuDetailsListener(BillingManager2 billingManager, String productId, BillingClient billingClient) {
        this.billingManager = billingManager;
        this.productId = productId;
        this.billingClient = billingClient;
    }

    @Override
public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {

                // Price-lookup mode ignores the response code. A null list skips both branches and
                // leaves skuIds set.
                if (BillingManager2.skuIds != null && skuDetailsList != null) {
final Map<String, String> skuPrice = new HashMap<>();
    // Only the currency code of the last SKU survives the loop, so all prices are reported under
    // that one currency.
    String currencyCode = "";
            for (final SkuDetails skuDetails : skuDetailsList) {
    Log.d(BillingManager2.TAG, "onSkuDetailsResponse :" + skuDetails);

    String price = skuDetails.c();
    currencyCode = skuDetails.getPriceCurrencyCode();
    final String sku = skuDetails.getSku();
    skuPrice.put(sku, price);
    }

            // Cleared before the callback, so the next querySkuDetails queries a single product
            // again.
            BillingManager2.skuIds = null;

            CallbackRegistry.getParamsCallback().onSkuPrices(skuPrice, currencyCode);
            return;
        }


        // Each returned SKU gets its own order. The amount comes from orderInfo rather than from
        // the SKU, and the price here is only logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            for (final SkuDetails skuDetails : skuDetailsList) {
                String price = skuDetails.c();
                billingManager.removeSubstring(price, skuDetails.getPriceCurrencyCode());
                final String sku = skuDetails.getSku();
                final String currencyCode = skuDetails.getPriceCurrencyCode();
                final String title = skuDetails.getTitle();
                final String description = skuDetails.getDescription();
                final String amount = "" + PayManager.getInstance().orderInfo.amount;
                final String pid = PayManager.getInstance().orderInfo.pid;
                final String extInfo = PayManager.getInstance().orderInfo.extInfo;

                Log.d(BillingManager2.TAG, "skuJson = " + skuDetails.getOriginalJson());
                Log.d(BillingManager2.TAG, "sku = " + sku + " currencyCode = " + currencyCode
                        + " title = " + title + " description = " + description + "replacePrice" + price);

                // OrderCallback receives orderInfo.pid as its product id and stores it under "pid".
                MissionQueue.addPayOrder(title, pid, productId, amount, extInfo, description,
                        new OrderCallback(this, pid, skuDetails));
            }
        }
    }
}
