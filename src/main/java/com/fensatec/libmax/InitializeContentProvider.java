/*
 * Registers a factory with the shared listener manager when content providers are created. The
 * factory builds a MaxModule on the FNContext singleton, which brings AppLovin MAX ads into the
 * event system.
 */
package com.fensatec.libmax;

import android.util.Log;

import com.fensatec.BaseContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseContentProvider {

    @Override
    public boolean onCreate() {
        Log.d("provider","Max provider");
        FNContext.getInstance().getListenerManager().addProvider(context -> {
            Log.d("[FN]","[libMax][InitializeContentProvider]onCreate");
            return new MaxModule(FNContext.getInstance());
        });
        return super.onCreate();
    }
}
