/*
 * Handles the server's answer to an order request: on success it saves the returned order id and
 * product id, then opens the purchase screen for the SKU it was created with.
 */
package com.fensatec.liboversea;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.fensatec.mission.ResultCallback;
import com.tencent.mmkv.MMKV;

class OrderCallback implements ResultCallback {
        final SkuDetailsListener skuDetailsListener;
final String productId;
final SkuDetails skuDetails;

OrderCallback(SkuDetailsListener skuDetailsListener, String productId, SkuDetails skuDetails) {
                this.skuDetailsListener = skuDetailsListener;
                this.productId = productId;
                this.skuDetails = skuDetails;
            }

            @Override
            public void onResult(int ret, String msg) {
                Log.d(BillingManager2.TAG, "ret = " + ret + " msg = " + msg);
                // On 0, msg carries the order id. It is stored before launching so that
                // submitPurchase can attach it when the purchase comes back. Any other result is
                // only logged, and no purchase screen opens.
                if (ret == 0) {
                    MMKV kv = MMKV.defaultMMKV();
                    kv.encode("fn_orderid", msg);
                    kv.encode("pid", productId);

                    skuDetailsListener.billingManager.launchBillingFlow(skuDetails, skuDetailsListener.billingClient);
                }
            }
        }
