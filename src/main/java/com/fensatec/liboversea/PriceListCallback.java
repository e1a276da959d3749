/*
 * Answers price list requests by logging how many product ids were asked for and constructing a
 * PriceListLoader with the ids and the MapCallback. The loader is not kept here, so any work it
 * does has to start from its constructor.
 */
package com.fensatec.liboversea;

import android.util.Log;

import com.fensatec.callback2.MapCallback;
import com.fensatec.network.ListCallback;

import java.util.List;

public class PriceListCallback implements ListCallback {
    private static final String TAG = "v";

    @Override
    public void onList(List<String> productIds, MapCallback callback) {
        Log.d(TAG, "getPriceList: " + productIds.size());
        new PriceListLoader(productIds, callback);
    }
}
