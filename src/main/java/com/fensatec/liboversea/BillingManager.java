/*
 * Wraps one shared Google Play BillingClient in static state and runs its asynchronous requests
 * one at a time. There are three request kinds: purchase flows, product detail queries and
 * owned-purchase queries. Each kind has a current slot and a waiting list. A request starts at
 * once when its slot is empty and otherwise waits; the completion callback hands the result to the
 * current request, clears the slot and starts the next request. Callers first register a
 * BillingStateObserver, which creates and connects the client and is told when setup succeeds. The
 * purchase and query methods dereference billingClient, so they need that step to have happened
 * first.
 */
package com.fensatec.liboversea;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.fensatec.FNContext;
import com.fensatec.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    private static final String TAG = "g";
    private static BillingClient billingClient;
    private static final BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            Log.d(TAG, "onBillingSetupFinished");
            // Only response code 0 (OK) releases the waiting state observers. Any other setup
            // result leaves them queued until a later setup succeeds.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "BillingResponseCode.OK");
                BillingManager.onBillingReady();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log.d(TAG, "onBillingServiceDisconnected");
            // Schedules a reconnect attempt one second after a disconnect, run on mainHandler.
            mainHandler.postDelayed(retryConnectionRunnable, 1000);
        }
    };
    /**
     * Every purchase update goes through notifyPayResult, whether or not it came from a flow
     * launched here.
     */
    private static final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
        Log.d(TAG, "onPurchasesUpdated");
        notifyPayResult(billingResult, list);
    };
    /**
     * Detail results are routed to whichever product query is current when they arrive.
     */
    private static ProductDetailsResponseListener productDetailsListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
            Log.d(TAG, "onProductDetailsResponse:" + billingResult.toString()
                    + "," + ":" + billingResult.getDebugMessage() + ",list length:" );

            Log.d(TAG, "onProductDetailsResponse products list:" + list);
            notifyProductDetails(billingResult, list);
        }
    };
    /**
     * Observers waiting for setup. The list is cleared after each notification, so each observer
     * is told once.
     */
    private static final ArrayList<BillingStateObserver> stateObservers = new ArrayList<>();
    private static final ArrayList<PayResultObserver> payResultObservers = new ArrayList<>();
    /**
     * The purchase request whose flow is open. Only one is open at a time; the others wait in
     * payResultObservers in arrival order.
     */
    private static PayResultObserver currentPayResult = null;
    private static final ArrayList<ProductIdSource> productQueryQueue = new ArrayList<>();
    private static ProductIdSource currentProductQuery = null;
    static void onBillingReady() {
        notifyBillingStateObservers();
    }

    /**
     * Bound to the looper of the thread that loads this class, or to the main looper when that
     * thread has none. It is used only for reconnection retries.
     */
    private static Handler mainHandler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
    // Reconnects only while the client is disconnected
    private static Runnable retryConnectionRunnable = new Runnable() {
        @Override
        public void run() {
            if (billingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED) {
                billingClient.startConnection(billingStateListener);
            }
        }
    };

    public static void addBillingStateObserver(BillingStateObserver observer) {
        Log.d(TAG, "addBillingClientStateOvserver");
        // An observer added after setup is told at once and is not stored. If the client exists
        // but is not ready yet, the observer is stored and initBillingClient returns early, so it
        // waits for the next successful setup.
        if (billingClient != null && billingClient.isReady()) {
            Log.d(TAG, "billingClient is already inited");
            observer.onBillingStateReady();
            return;
        }
        stateObservers.add(observer);
        initBillingClient();
    }

    public static void addPayResultObserver(PayResultObserver observer){
        Log.d(TAG, "addPayResultOvserver");
        // Example: while A's flow is open, B and C are queued. A's purchase update notifies A and
        // launches B, and C waits for B's update.
        if(currentPayResult != null){
            Log.d(TAG, "currentPayResult is not null");
            payResultObservers.add(observer);
            return;
        }
        Log.d(TAG, "addPayResultOvserver 111");
        currentPayResult = observer;
        launchBillingFlow(observer);
    }

    public static void addProductQuery(ProductIdSource productQuery){
        Log.d(TAG, "addQueryProductDetail");
        // Product queries follow the same one-at-a-time rule as purchases; queued queries are
        // started from notifyProductDetails.
        if(currentProductQuery != null){
            Log.d(TAG, "currentQueryProductDetail is not null");
            productQueryQueue.add(productQuery);
            return;
        }
        currentProductQuery = productQuery;
        Log.d(TAG, "addQueryProductDetail, 111," + currentProductQuery.toString());
        queryProductDetailsAsync(currentProductQuery);
    }

    private static final ArrayList<PurchaseRestorer> purchaseQueryQueue = new ArrayList<>();
    private static PurchaseRestorer currentPurchaseQuery = null;
    public static void addPurchaseQuery(PurchaseRestorer purchaseQuery){
        Log.d(TAG, "addQueryPurchase");
        // Purchase queries follow the same rule and are resumed from notifyPurchaseQuery.
        if(currentPurchaseQuery != null){
            Log.d(TAG, "currentQueryPurchase is not null");
            purchaseQueryQueue.add(purchaseQuery);
            return;
        }
        currentPurchaseQuery = purchaseQuery;
        queryPurchaseAsync(currentPurchaseQuery);
    }

    public static void initBillingClient() {
        // The client is built once per process, and later calls leave the existing connection
        // alone.
        if(billingClient != null) {
            Log.d(TAG, "billingClient is already inited");
            return;
        }
        Log.d(TAG, "InitBillingClient");
        BillingClient.Builder builder = BillingClient.newBuilder(FNContext.getInstance().getTopActivity());
        builder.setListener(purchasesUpdatedListener);
        // Pending purchases are enabled, so updates can include purchases that are still waiting
        // for payment.
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(billingStateListener);
    }

    public static void launchBillingFlow(PayResultObserver payResult) {
        ProductDetails productDetails = payResult.getProductDetails();
        ArrayList<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>();
        // A subscription with offer details uses the token of its first offer. Any other product,
        // including a subscription with no offer details, is sent without an offer token.
        if ("subs".equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
            BillingFlowParams.ProductDetailsParams.Builder productBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            productBuilder.setProductDetails(productDetails);
            productBuilder.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
            productList.add(productBuilder.build());
        } else {
            BillingFlowParams.ProductDetailsParams.Builder productBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            productBuilder.setProductDetails(productDetails);
            productList.add(productBuilder.build());
        }
        BillingFlowParams.Builder paramsBuilder = BillingFlowParams.newBuilder();
        paramsBuilder.setProductDetailsParamsList(productList);
        String fnuid = UserInfo.getInstance().fnUid;
        // A null or empty fnuid is left out of the flow parameters; the order id below is handled
        // the same way.
        if(!TextUtils.isEmpty(fnuid)){
            Log.d(TAG, "launchBillingFlow fnuid:" + fnuid);
            paramsBuilder.setObfuscatedAccountId(fnuid);
        }
        String orderId = payResult.getOrderId();
        if(!TextUtils.isEmpty(orderId)){
            Log.d(TAG, "launchBillingFlow orderId:" + orderId);
            paramsBuilder.setObfuscatedProfileId(orderId);
        }

        BillingFlowParams flow = paramsBuilder.build();
        // The returned result is only logged. The outcome reaches the caller through
        // purchasesUpdatedListener and notifyPayResult.
        BillingResult result = billingClient.launchBillingFlow(FNContext.getInstance().getTopActivity(), flow);
        Log.d(TAG, "launchBillingFlow result:" + result.getResponseCode() + " msg:" + result.getDebugMessage()
         + ",orderid:" + payResult.getOrderId());
    }

    private static void notifyBillingStateObservers() {
        Log.d(TAG, "notifyBillingClientStateOvserver");
        for (BillingStateObserver observer : stateObservers) {
            Log.d(TAG, "notifyBillingClientStateOvserver, 11111");
            observer.onBillingStateReady();
        }
        // Clearing the list after the loop means each registered observer is notified at most
        // once.
        stateObservers.clear();
    }

    private static void notifyPayResult(BillingResult billingResult, List<Purchase> purchases){
        Log.d(TAG, "notifyPayResultOvserver");

        if(currentPayResult != null) {
            currentPayResult.onPurchasesUpdated(billingResult, purchases);
            // Clearing the slot before taking the next request leaves it empty when nothing is
            // waiting, so the next addPayResultObserver launches directly. An update that arrives
            // with no open request still starts the next waiting one.
            currentPayResult = null;
        }

        if(payResultObservers.size() > 0){
            currentPayResult = payResultObservers.get(0);
            payResultObservers.remove(0);
            launchBillingFlow(currentPayResult);
        }
    }

    private static void notifyProductDetails(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list){
        Log.d(TAG, "notifyQueryProductDetail:" + billingResult.toString());
        // currentProductQuery is used here as a ProductDetailsResponseListener, so a
        // ProductIdSource must be one. A response that arrives with no current query is logged and
        // dropped, and the waiting list is not advanced.
        ProductDetailsResponseListener productDetailsListener = currentProductQuery;
        if(productDetailsListener == null) {
            Log.d(TAG, "currentQueryProductDetail is null");
            return;
        }
        productDetailsListener.onProductDetailsResponse(billingResult, list);
        currentProductQuery = null;

        if(productQueryQueue.size() > 0){
            Log.d(TAG, "notifyQueryProductDetail , 111");
            currentProductQuery = productQueryQueue.get(0);
            productQueryQueue.remove(0);
            queryProductDetailsAsync(currentProductQuery);
        }
    }

    private static void notifyPurchaseQuery(BillingResult billingResult, List<Purchase> purchases){
        Log.d(TAG, "notifyqueryPurchaseAsync:" + billingResult.toString());
        // Same handoff as notifyProductDetails: the current restorer gets the result, then the
        // slot is cleared and the oldest waiting restorer is started.
        PurchaseRestorer purchaseRestorer = currentPurchaseQuery;
        if(purchaseRestorer == null) {
            Log.d(TAG, "currentQueryProductDetail is null");
            return;
        }
        purchaseRestorer.onQueryPurchasesResponse(billingResult, purchases);
        currentPurchaseQuery = null;

        if(purchaseQueryQueue.size() > 0){
            Log.d(TAG, "notifyQueryProductDetail , 111");
            currentPurchaseQuery = purchaseQueryQueue.get(0);
            purchaseQueryQueue.remove(0);
            queryPurchaseAsync(currentPurchaseQuery);
        }
    }

    // 查询商品详细信息
    public static void queryProductDetailsAsync(ProductIdSource productIdSource) {
        // Every id is queried as an in-app product. The response goes to productDetailsListener
        // and from there to the current query.
        Log.d(TAG, "queryProductDetailsAsync");

        List<String> productIdList = productIdSource.getProductIds();
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIdList) {
            Log.d(TAG, "queryProductDetailsAsync productId:" + productId);
            QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
            productBuilder.setProductId(productId);
            productBuilder.setProductType("inapp");
            productList.add(productBuilder.build());
        }
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(productList);
        QueryProductDetailsParams request = params.build();
        Log.d(TAG, "queryProductDetailsAsync 111");
        billingClient.queryProductDetailsAsync(request, productDetailsListener);
    }

    public static void queryPurchaseAsync(PurchaseRestorer purchaseRestorer){
        // The response is passed to notifyPurchaseQuery, which delivers it and starts the next
        // waiting restorer.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(purchaseRestorer.getProductType()).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        notifyPurchaseQuery(billingResult, list);
                    }
                }
        );
    }

}
