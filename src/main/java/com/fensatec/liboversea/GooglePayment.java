/*
 * Runs one Google Play in-app purchase, from product lookup to server settlement. pay first
 * restores any pending inapp and subs purchases, stores the order and callback, and registers as a
 * billing state observer. When billing is ready, it queries the single store product id, keeps the
 * matching ProductDetails, asks the server for an order id, and only then registers for purchase
 * results. Play's purchase update is reported to the server as a failure, or, for the first
 * purchase, as a success to settle. Every outcome ends in fireCallback, which fills the shared
 * PayResult. Because pay overwrites the fields, one instance carries one order at a time.
 */
package com.fensatec.liboversea;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.fensatec.callback.Callback;
import com.fensatec.mission.LoginResultListener;
import com.fensatec.mission.MissionManager;
import com.fensatec.pay.PayChannel;
import com.fensatec.pay.PayOrder;
import com.fensatec.pay.PayResult;
import com.fensatec.pay.PayState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayment implements BillingStateObserver, ProductIdSource, PayResultObserver, PayChannel {

    private static final String TAG = "s";
    private String orderId;
    private ProductDetails productDetails;
    private Callback<PayResult> callback;
    private PayOrder order;
    private List<String> productIds;
    /**
     * Keeps the latest code and message from Play or the server, so that fireCallback can report
     * why a step failed.
     */
    private BillingResultHolder billingResult = new BillingResultHolder();

    /**
     * The shared PayResult gets the order and state even when no callback is set. A failure is
     * passed on as the held code c with the text "c,m", where m is the held debug message.
     */
    private void fireCallback(PayState state) {
        Log.d(TAG,"fireCallback: "+state);

        PayResult payResult = PayResult.getInstance();
        payResult.info = order;
        payResult.status = state;
        if (callback == null) {
            return;
        }
        if (state == PayState.SUCCESS) {
            callback.onSuccess(payResult);

        } else {
            callback.onError(billingResult.getResponseCode(), billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
        }
    }

    /**
     * Requires order to be set by pay, and is reached only after the product was found in Play's
     * catalog. The server's reply becomes orderId and the PayResult order id, and only then is
     * this payment added as a pay result observer.
     */
    private void createOrder() {
        Log.d(TAG,"order"+order.toString());

        Map<String, String> params = new HashMap<>();
        params.put("title", order.title);
        params.put("pid", order.pid);
        params.put("store_pid", order.storePid);
        params.put("price", order.amount + "");
        params.put("params", order.params);
        params.put("desc", order.desc);
        params.put("billVer", "5.0.0");
        params.put("pt", "11");
        MissionManager.requestPayOrder(params, new LoginResultListener() {
            @Override
            public void onLoginResult(int ret, String result) {
                Log.d(TAG,"onLoginResult: "+ret+","+result);

                // The server's return code is stored with the tag "order", so a failed order
                // request reaches the caller with that code.
                billingResult.set(ret, "order");
                if (billingResult.isError()) {
                    fireCallback(PayState.PAY_FAILED);

                } else {
                    orderId = result;
                    PayResult.getInstance().setOrderId(result);
                    PayResult.getInstance().setExtraInfo(result);
                    BillingManager.addPayResultObserver(GooglePayment.this);
                }
            }
        });
    }

    /**
     * 补单
     */
    public static void supplementPurchases() {
        // Starts one PurchaseRestorer for one-time products and one for subscriptions. This also
        // runs at the start of every pay call and when Play says the item is already owned.
        Log.d(TAG,"Google Pay supplement");

        new PurchaseRestorer("inapp");
        new PurchaseRestorer("subs");


    }

    @Override
    public List<String> getProductIds() {
        Log.d(TAG,"getProductIdList: "+productIds.toString());

        return productIds;
    }

    @Override
    public ProductDetails getProductDetails() {
        Log.d(TAG,"getProductDetails: "+productDetails.toString());

        return productDetails;
    }

    @Override
    public void onBillingStateReady() {
        Log.d(TAG,"onBillingSetupFinished: ");

        // Queues a product query for this object; its getProductIds list holds only the order's
        // store product id.
        BillingManager.addProductQuery(this);
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> productDetailsList) {
        Log.d(TAG,"onProductDetailsResponse: "+result.getResponseCode()+","+result.getDebugMessage());

        // An error from Play ends the payment here with PAY_FAILED, before any server order is
        // created.
        billingResult.update(result);
        if (billingResult.isError()) {
            Log.d(TAG,"onProductDetailsResponse: "+billingResult.getResponseCode()+","+billingResult.getDebugMessage());

            fireCallback(PayState.PAY_FAILED);

            return;
        }

        // Reset first so that a match from an earlier call is not reused. Only the entry whose id
        // equals order.storePid is kept, and finding no match also fails the payment.
        productDetails = null;
        for (ProductDetails details : productDetailsList) {
            if (details.getProductId().equals(order.storePid)) {
                productDetails = details;
                break;
            }
        }

        if (productDetails == null) {
            Log.d(TAG,"onProductDetailsResponse: "+billingResult.getResponseCode()+","+billingResult.getDebugMessage());

            fireCallback(PayState.PAY_FAILED);
            return;
        }

        createOrder();

    }





    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        Log.d(TAG,"onPurchasesUpdated: "+result.getResponseCode()+","+result.getDebugMessage());



        int responseCode = result.getResponseCode();
        // Any code other than OK is reported both to the server and to the caller as a failure.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.d(TAG,"BillingResponseCode.ITEM_ALREADY_OWNED");
                // An already owned item triggers a restore of pending purchases, yet this attempt
                // still goes down the failure path below.
                supplementPurchases();
            }
            Log.d(TAG,""+responseCode);
            //上报后台支付失败
            Map<String, String> params = new HashMap<>();
            //订单id
            params.put("fn_orderid", orderId);
            //谷歌内购的商品id
            params.put("store_pid", order.storePid);
            //内部商品id
            params.put("pid", order.pid);
            //客户侧透传参数
            params.put("param", order.params);
            //google 商品类型， inapp，subs
            params.put("productType", productDetails.getProductType());
            //错误码
            params.put("code", result.getResponseCode() + "");
            // orderId and productDetails were set earlier in the flow; the product type reported
            // here comes from the matched details.
            MissionManager.reportPayFail(params);
            // Stored just before fireCallback so that the caller's error carries Play's code and
            // debug message rather than an earlier one.
            billingResult.update(result);
            fireCallback(PayState.PAY_FAILED);
        } else {
            Log.d(TAG,"BillingResponseCode.OK");

            onPaySuccess(purchases);

        }
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void pay(int payType, PayOrder payInfo, Callback<PayResult> callback) {
        // Restores start before the new order is stored, so older purchases are processed
        // alongside it.
        supplementPurchases();
        this.order = payInfo;
        this.callback = callback;
        productIds = new ArrayList<>();
        // The query list always holds exactly one id: the order's store product id.
        productIds.add(order.storePid);

        // Nothing further happens until billing reports ready through onBillingStateReady.
        BillingManager.addBillingStateObserver(this);

    }


    /**
     * google返回的支付结果
     */
    public void onPaySuccess(List<Purchase> purchases) {

        Log.d(TAG,"onPaySuc: "+purchases);

        // An OK result with no purchases is treated as a failure, reported with whatever code the
        // holder last stored.
        if (purchases == null || purchases.size() == 0) {
            fireCallback(PayState.PAY_FAILED);
            return;
        }

        //构建上报参数，请求支付成功上报
        final Purchase purchase = purchases.get(0);
        Log.d(TAG,"onPaySuc purchase: "+purchase.toString());


        // Only the first purchase in the list is reported, together with the order id obtained in
        // createOrder.
        Map<String, String> params = new HashMap<>();
        //订单号
        params.put("fn_orderid", orderId);
        //支付结果验签
        params.put("signature", purchase.getSignature());
        params.put("receipt", purchase.getOriginalJson());
        //谷歌内购的商品id
        params.put("store_pid", order.storePid);
        //内部商品id
        params.put("pid", order.pid);
        //google 商品类型， inapp，subs
        params.put("productType", productDetails.getProductType());
        Log.d(TAG,"onPaySuc params = " + params.toString());
        MissionManager.reportPaySuccess(params, new LoginResultListener() {
            @Override
            public void onLoginResult(int ret, String msg) {
                Log.d(TAG,"ret = " + ret + " msg = " + msg);
                // The caller sees SUCCESS only when the server accepts the report with code 0. Any
                // other code is held with the tag "settle" and reported as PAY_FAILED.
                if (0 == ret) {
                    Log.d(TAG,"支付成功,fn_orderid="+orderId);

                    fireCallback(PayState.SUCCESS);

                } else {

                    Log.d(TAG,"支付失败 fire callback");
                    billingResult.set(ret, "settle");
                    fireCallback(PayState.PAY_FAILED);
                }

            }
        });
    }
}
