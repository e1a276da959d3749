/*
 * Android creates content providers while the app process starts, so this hook registers a factory
 * that builds a PayLifecycle for FNContext without needing an explicit init call.
 */
package com.fensatec.liboverseaspayview;

import android.util.Log;

import com.fensatec.BaseContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseContentProvider {
    @Override
    public boolean onCreate() {

        FNContext.getInstance().getListenerManager().addProvider(context -> {
            Log.d("ContentProvider", "liboverseaspayview");
            return new PayLifecycle(FNContext.getInstance());
        });

        return super.onCreate();
    }
}
