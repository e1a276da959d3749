/*
 * Callback whose single method receives a Callback typed on raw Map.
 */
package com.fensatec.network;

import com.fensatec.callback.Callback;

import java.util.Map;

public interface MapResultCallback {
    void onResult(Callback<Map> callback);
}
