/*
 * Combines a Play Billing product details response listener with a getter for a list of product
 * ids.
 */
package com.fensatec.liboversea;

import java.util.List;

public interface ProductIdSource extends com.android.billingclient.api.ProductDetailsResponseListener {
    public List<String> getProductIds();
}
