/*
 * A queued purchase request: the product to buy, an optional order id, and the receiver of its
 * purchase update.
 */
package com.fensatec.liboversea;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;

public interface PayResultObserver extends PurchasesUpdatedListener {
    ProductDetails getProductDetails();
    String getOrderId();
}
