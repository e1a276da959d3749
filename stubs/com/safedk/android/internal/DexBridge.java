/* Stand-in for SafeDK's DexBridge: the ad-inspection hook has nothing to watch here, so it only logs. */
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Application app) {
        Log.d("SafeDK", "appClassOnCreateBefore " + app.getClass().getName());
    }
}
