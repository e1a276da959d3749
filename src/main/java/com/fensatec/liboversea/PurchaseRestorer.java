/*
 * Re-reports purchased Google Play orders to the server. The constructor registers the object as a
 * billing state observer; once billing is ready it queues itself as a purchase query, and the
 * query result comes back through onQueryPurchasesResponse. For each purchase in the PURCHASED
 * state it builds a parameter map from the receipt and sends it with
 * MissionManager.reportPaySuccess. The server's answer is only logged; nothing is retried or
 * consumed here.
 */
package com.fensatec.liboversea;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;
import com.fensatec.mission.LoginResultListener;
import com.fensatec.mission.MissionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//google play查询账户未消耗订单
public class PurchaseRestorer implements BillingStateObserver, com.android.billingclient.api.PurchasesResponseListener {
    private static final String TAG = "w";
    /**
     * Within this class the product type only appears in log lines; it does not change the query
     * or the reported "productType".
     */
    private String productType;
    /**
     * Keeps the most recent billing result so its error state and codes can be checked after
     * update().
     */
    private BillingResultHolder queryResult = new BillingResultHolder();

    public PurchaseRestorer(String productType) {
        this.productType = productType;
        // Registering here publishes the object before construction finishes; the ready
        // notification is what starts the query.
        BillingManager.addBillingStateObserver(this);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(TAG, "onQueryPurchasesResponse: " + billingResult.getResponseCode() + "," + billingResult.getDebugMessage() + "," + getProductType());
        // An error result stops processing before the purchase list is looked at.
        queryResult.update(billingResult);
        if (queryResult.isError()) {
            Log.d(TAG, "onProductDetailsResponse: " + queryResult.getResponseCode() + "," + queryResult.getDebugMessage());
            return;
        }
        Log.d(TAG, "onQueryPurchasesResponse: " + purchases.toString());
        if (purchases == null || purchases.size() == 0) {
            Log.d(TAG, "onQueryPurchasesResponse: list is null or empty:" + getProductType());
            return;
        }
        for (int i = 0; i < purchases.size(); i++) {
            final Purchase purchase = purchases.get(i);
            // 1 表示已购买状态
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                Log.d(TAG, "onQueryPurchasesResponse: purchase state is not PURCHASED:" + purchase.getPurchaseState() + "," + getProductType());
                continue;
            }
            try {
                JSONObject purchaseJson = new JSONObject(purchase.getOriginalJson());
                Log.d(TAG, "onQueryPurchasesResponse purchase: " + purchase.toString());
                Map<String, String> param = new HashMap<>();
                // optString yields an empty string when a field is missing from the receipt JSON,
                // so absent ids are sent as "".
                param.put("fn_orderid", purchaseJson.optString("obfuscatedProfileId"));
                param.put("signature", purchase.getSignature());
                param.put("receipt", purchase.getOriginalJson());
                param.put("store_pid", purchaseJson.optString("productId"));
                // pid is always sent empty and productType is always "inapp", whatever type this
                // restorer was built with.
                param.put("pid", "");
                param.put("productType", "inapp");
                // ret 0 counts as success; any other value is only logged, and the purchase is
                // left as it is.
                MissionManager.reportPaySuccess(param, new LoginResultListener() {
                    @Override
                    public void onLoginResult(int ret, String msg) {
                        Log.d(TAG, "ret = " + ret + " msg = " + msg);
                        if (ret == 0) {
                            Log.d(TAG, "支付补单成功" + purchase.getOriginalJson());
                        } else {
                            Log.d(TAG, "支付补单 fire callback:" + purchase.getOriginalJson());
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "onQueryPurchasesResponse : " + e.toString());
            }

        }
    }

    @Override
    public void onBillingStateReady() {
        Log.d(TAG, "onBillingSetupFinished: ");
        // Every ready notification queues another query, so a billing reconnect runs the restore
        // again.
        BillingManager.addPurchaseQuery(this);
    }

    public String getProductType() {
        return productType;
    }
}
