/*
 * Registers a factory with the FNContext listener manager when this content provider is created at
 * app start; the factory ignores its argument and builds an OverseasPlatform from the shared
 * FNContext.
 */
package com.fensatec.liboversea;

import android.util.Log;

import com.fensatec.BaseContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseContentProvider {
    @Override
    public boolean onCreate() {
        FNContext.getInstance().getListenerManager().addProvider( (context) ->
        {
            Log.d("ContentProvider", "liboversea");
            return new OverseasPlatform(FNContext.getInstance());
        });
        return super.onCreate();
    }
}
