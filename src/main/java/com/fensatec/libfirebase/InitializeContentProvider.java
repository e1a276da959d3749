/*
 * Registers a factory with the shared listener manager when content providers are created. The
 * factory ignores its argument and builds a FirebaseModule on the FNContext singleton.
 */
package com.fensatec.libfirebase;

import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.BaseContentProvider;

public class InitializeContentProvider extends BaseContentProvider {

    @Override
    public boolean onCreate() {
        Log.d("provider","Max provider");
        FNContext.getInstance().getListenerManager().addProvider(context -> {
            Log.d("[FN]","[libMax][InitializeContentProvider]onCreate");
            return new FirebaseModule(FNContext.getInstance());
        });
        return super.onCreate();
    }
}
