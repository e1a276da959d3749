/*
 * Handler of a price request: a list of product ids along with the MapCallback that receives the prices.
 */
package com.fensatec.network;

import com.fensatec.callback2.MapCallback;

import java.util.List;

public interface ListCallback {
    void onList(List<String> productIds, MapCallback priceCallback);
}
