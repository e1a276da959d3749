/*
 * Callback handing over a list of paths along with a MapCallback.
 */
package com.fensatec.network;

import com.fensatec.callback2.MapCallback;

import java.util.List;

public interface ListCallback {
    void onList(List<String> paths, MapCallback mapCallback);
}
