/*
 * When the content provider is created, registers with the listener manager a factory that builds
 * an AdjustProvider, then defers to the base provider's onCreate.
 */
package com.fensatec.libadjust;

import android.util.Log;

import com.fensatec.BaseContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseContentProvider {
    @Override
    public boolean onCreate() {
        Log.d("provider", "adjust provider");
        // The lambda ignores its fnContext argument and always uses FNContext.getInstance().
        FNContext.getInstance().getListenerManager().addProvider((FNContext fnContext) -> {
            Log.d("[FN]", "[libAdjust]" + "[InitializeContentProvider]onCreate");
            return new AdjustProvider(FNContext.getInstance());
        });
        return super.onCreate();
    }
}
