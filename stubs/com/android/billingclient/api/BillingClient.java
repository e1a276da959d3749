/*
 * Stand-in for Google Play Billing's BillingClient: a plain in-memory store shared by the process.
 * Connecting always succeeds. Product queries answer every asked in-app id. A purchase flow is
 * answered USER_CANCELED (unpaid) unless a test sets {@link #paid}; a paid flow creates a
 * purchase that stays owned until consumed. {@link #failNextPurchaseWith} makes the next flow
 * fail with that response code. Listeners are called on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    /** Test switch: when true, purchase flows complete a purchase instead of being cancelled. */
    public static boolean paid = false;
    /** Test switch: when not OK (0), the next purchase flow fails with this code, then it resets. */
    public static int failNextPurchaseWith = BillingResponseCode.OK;

    /** Owned purchases of this process by purchase token. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int orderCounter = 0;

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test helper: back to the unpaid default with no owned purchases. */
    public static void reset() {
        paid = false;
        failNextPurchaseWith = BillingResponseCode.OK;
        synchronized (owned) {
            owned.clear();
        }
    }

    /**
     * Unlike the library, the connection here can never be lost: onBillingServiceDisconnected is
     * never called, and the state never goes back to DISCONNECTED.
     */
    public void startConnection(BillingClientStateListener listener) {
        connectionState = ConnectionState.CONNECTING;
        main.post(() -> {
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Play returns details only for products set up for the app, but here every non-null in-app id
     * gets details, and any id asked with the subs type gets none.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!isReady()) {
            main.post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (ProductType.INAPP.equals(product.productType) && product.productId != null) {
                details.add(new ProductDetails(product.productId));
            }
        }
        main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!isReady()) {
            main.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> list = new ArrayList<>();
        if (ProductType.INAPP.equals(params.productType)) {
            synchronized (owned) {
                list.addAll(owned.values());
            }
        }
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    /**
     * Play shows its purchase screen to the user, but here nothing is shown, and the activity is
     * read only for its package name.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        if (params.productDetailsParams.isEmpty() || params.productDetailsParams.get(0).productDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product details given");
        }
        BillingResult answer;
        List<Purchase> purchases = null;
        if (failNextPurchaseWith != BillingResponseCode.OK) {
            answer = result(failNextPurchaseWith, "Purchase failed");
            failNextPurchaseWith = BillingResponseCode.OK;
        } else if (paid) {
            Purchase purchase = makePurchase(activity != null ? activity : context, params);
            synchronized (owned) {
                owned.put(purchase.getPurchaseToken(), purchase);
            }
            purchases = new ArrayList<>();
            purchases.add(purchase);
            answer = result(BillingResponseCode.OK, "");
        } else {
            answer = result(BillingResponseCode.USER_CANCELED, "User canceled");
        }
        List<Purchase> update = purchases;
        main.post(() -> {
            if (purchasesListener != null) {
                purchasesListener.onPurchasesUpdated(answer, update);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        Purchase removed;
        synchronized (owned) {
            removed = owned.remove(token);
        }
        BillingResult answer = !isReady() ? disconnected()
                : removed != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        main.post(() -> listener.onConsumeResponse(answer, token));
    }

    private static Purchase makePurchase(Context context, BillingFlowParams params) {
        int order;
        synchronized (owned) {
            order = ++orderCounter;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format("GPA.3300-%04d-%04d-%05d",
                    order / 100_000_000 % 10_000, order / 100_000 % 10_000, order % 100_000));
            json.put("packageName", context != null ? context.getPackageName() : "");
            json.put("productId", params.productDetailsParams.get(0).productDetails.getProductId());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString());
            if (params.obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            }
            if (params.obfuscatedProfileId != null) {
                json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            }
            String text = json.toString();
            return new Purchase(text, sign(text));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's signature: Base64 of the SHA-256 digest of the purchase JSON. */
    private static String sign(String text) {
        // In the library, the signature is Google Play's RSA signature over the purchase JSON,
        // checked with the app's public key, and this digest would not verify as such a signature.
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * In the library this turns on support for pending purchases, but here it does nothing,
         * and every purchase made is PURCHASED.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
    }
}
