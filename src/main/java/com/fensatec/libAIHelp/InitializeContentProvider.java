/*
 * When the content provider is created, registers with the listener manager a factory that builds
 * an AiHelpProvider, then defers to the base provider's onCreate.
 */
package com.fensatec.libAIHelp;

import android.util.Log;

import com.fensatec.BaseContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseContentProvider {
    @Override
    public boolean onCreate() {
        Log.d("provider", "AiHelp provider");
        // The lambda ignores its fnContext argument and always uses FNContext.getInstance().
        FNContext.getInstance().getListenerManager().addProvider((FNContext fnContext) -> {
            Log.d("[FN]", "[libAIHelp]" + "[InitializeContentProvider]onCreate");
            return new AiHelpProvider(FNContext.getInstance());
        });
        return super.onCreate();
    }
}
