/*
 * Runs in-app purchases through the Play Billing client. Two stored keys, "fn_orderid" and "pid",
 * tie each store purchase to an order issued by the server. querySkuDetails hands its results to
 * SkuDetailsListener, which either reports prices or creates an order whose callback opens the
 * purchase screen. queryPurchases passes each purchase the client returns to submitPurchase, which
 * reports it to the server through MissionQueue. Only after the server answers 0 are the stored
 * keys cleared and the purchase consumed. The consume listener then marks PayManager as succeeded,
 * fires an analytics event and notifies the registered pay result listener.
 */
package com.fensatec.liboversea;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fensatec.AnalyticsDispatcher;
import com.fensatec.FNContext;
import com.fensatec.login.CallbackRegistry;
import com.fensatec.mission.MissionQueue;
import com.fensatec.mission.ResultCallback;
import com.fensatec.pay.PayManager;
import com.fensatec.pay.PayStatus;
import com.fensatec.util.MMKVUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager2 {
    /**
     * Shared log tag, also read by SkuDetailsListener and OrderCallback.
     */
    static final String TAG = "j";
    private static BillingManager2 instance;
    /**
     * When non-null, querySkuDetails asks for this whole list instead of one product, and
     * SkuDetailsListener treats the answer as a price lookup and then sets this back to null.
     */
    public static List<String> skuIds;

    /**
     * Any response other than OK is ignored, so a failed consume leaves PayManager's status and
     * the pay result listener untouched.
     */
    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                Log.d(TAG, "核销成功token是：" + purchaseToken);
                // Status is set before the analytics call so the dispatcher receives a PayManager
                // already marked SUCCESS.
                PayManager.getInstance().status = PayStatus.SUCCESS;
                AnalyticsDispatcher.getInstance().onSdkEvent(PayManager.getInstance());

                PayManager.getInstance().orderId = MMKVUtils.getString("fn_orderid");
                if (CallbackRegistry.getPayResultListener() == null) {
                    return;
                }
                CallbackRegistry.getPayResultListener().onPaySuccess(PayManager.getInstance());
            }
        }
    };


    /**
     * The unlocked check skips the lock once the instance exists; the second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static BillingManager2 getInstance() {
        if (instance != null)
            return instance;

        synchronized (FNContext.class) {
            if (instance == null)
                instance = new BillingManager2();

            return instance;
        }
    }

    /**
     * Queries one-time ("inapp") purchases; the response code is only logged, and an empty list
     * does nothing.
     */
    public void queryPurchases(final BillingClient billingClient) {
        billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

                MMKV kv = MMKV.defaultMMKV();
                Log.d(TAG, "查询结果" + billingResult.getResponseCode());

                if (list.size() != 0) {
                    for (Purchase purchase : list) {
                        Log.d(TAG, "查询特殊订单结果" + purchase.getOriginalJson());
                       // With no stored order id, the purchase is consumed at once without telling
                       // the server; otherwise it is submitted with that id. Every purchase in the
                       // list is matched against the same single stored id.
                       if (TextUtils.isEmpty(kv.decodeString("fn_orderid")) ) {
                           consumePurchase(purchase.getPurchaseToken(), billingClient);
                       } else {
                           submitPurchase(purchase, billingClient);
                       }
                    }
                }
            }
        });
    }

    public void querySkuDetails(final BillingClient billingClient, final String productId) {
        Log.d(TAG, "checkGoods start");

        final Map<String, String> currencyTable = new ArrayMap<>();
        for (Currency c: Currency.getAvailableCurrencies())
            currencyTable.put(c.getCurrencyCode(), c.getSymbol());

        final SkuDetailsResponseListener listener = new SkuDetailsListener(this, productId, billingClient);

        SkuDetailsParams.Builder builder;
        List<String> skuList;

        // A pending price lookup takes precedence over productId, so in that case productId
        // reaches only the listener, not the query.
        if (skuIds != null){
            builder = SkuDetailsParams.newBuilder();
             skuList = skuIds;
            builder.setType("inapp").setSkusList(skuList);
        } else {
            skuList = new ArrayList<>();
            skuList.add(productId);

            builder = SkuDetailsParams.newBuilder();
            builder.setType("inapp").setSkusList(skuList);
        }
        billingClient.querySkuDetailsAsync(builder.build(), listener);
    }

    void consumePurchase(String token, BillingClient billingClient) {
        Log.d(TAG, "核销开始token是：" + token);
        // Returns without any callback when the client is missing or disconnected, so neither
        // success nor failure is reported for this token.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(token);

        ConsumeParams consumeParams = builder.build();
        billingClient.consumeAsync(consumeParams, consumeListener);
    }

    /**
     * Strips every occurrence of subString and every "$"; for example, text "USD$4.99" with
     * subString "USD" gives "4.99".
     */
    String removeSubstring(String text, String subString) {
        return text.replace(subString, "").replace("$", "");
    }

    /**
     * Only opens the purchase screen on FNContext's activity; the purchase itself is handled
     * elsewhere, and this result is just logged.
     */
    public void launchBillingFlow(SkuDetails skuDetails, BillingClient billingClient) {

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        builder.b("1") ;
        BillingFlowParams flowParams = builder.build();
        BillingResult billingResult = billingClient.launchBillingFlow(FNContext.getInstance().getActivity(), flowParams);

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "billingResult = " + billingResult);
        } else {
            Log.e(TAG, "billingResult = " + billingResult);
        }

    }

    /**
     * Sends the receipt, signature, first SKU, stored order id and stored pid to the server; the
     * purchase is consumed only if the server answers 0.
     */
    public void submitPurchase(final Purchase purchase, final BillingClient billingClient) {

        final MMKV kv = MMKV.defaultMMKV();
        Map<String, Object> payParams = new HashMap<>();
        payParams.put("fn_orderid", kv.decodeString("fn_orderid"));
        payParams.put("signature", purchase.getSignature());
        payParams.put("receipt", purchase.getOriginalJson());
        payParams.put("store_pid", purchase.getSkus().get(0));
        payParams.put("pid", kv.decodeString("pid"));

        MissionQueue.addPaySuccessMission(payParams, new ResultCallback() {

            @Override
            public void onResult(int ret, String msg) {
                Log.d(TAG, "ret = " + ret + " msg = " + msg);
                if (ret == 0) {
                    Log.d(TAG, "支付成功");
                    // The keys are cleared before consuming, so a later queryPurchases that still
                    // sees this purchase consumes it directly instead of reporting it again.
                    kv.encode("fn_orderid", "");
                    kv.encode("pid", "");

                    Log.d(TAG, "支付成功,fn_orderid=" + kv.decodeString("fn_orderid"));
                    consumePurchase(purchase.getPurchaseToken(), billingClient);
                } else {
                    // A rejected purchase stays unconsumed and the stored keys are kept, so a
                    // later queryPurchases submits it again with the same order id.
                    PayManager.getInstance().status = PayStatus.PAY_FAILED;
                    if (CallbackRegistry.getPayResultListener() == null) {
                        return;
                    }
                    CallbackRegistry.getPayResultListener().onPayFailed(PayManager.getInstance(), msg);
                }
            }
        });
    }

}
