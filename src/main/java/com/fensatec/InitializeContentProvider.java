/*
 * When the provider is created, it adds a listener provider to FNContext's ListenerManager; that
 * provider only logs and returns null, so initProviders registers no listener for it.
 */
package com.fensatec;

import android.util.Log;

public class InitializeContentProvider extends BaseContentProvider {
    private static String TAG = InitializeContentProvider.class.getSimpleName();
    @Override
    public boolean onCreate() {
        Log.d(TAG, "StudioAnalysisSDK onCreate");
        FNContext.getInstance().getListenerManager().addProvider(context -> {
            Log.d("[FN]","[StudioAnalysisSDK][InitializeContentProvider]onCreate");
            return null;
        });
        return super.onCreate();
    }
}
