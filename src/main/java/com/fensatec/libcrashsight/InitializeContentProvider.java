/*
 * Registers a factory with the shared listener manager when the app's content providers are created
 * at process start. The factory ignores its argument and builds a CrashSightModule on the
 * FNContext singleton.
 */
package com.fensatec.libcrashsight;

import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.BaseContentProvider;

public class InitializeContentProvider extends BaseContentProvider {

    @Override
    public boolean onCreate() {
        Log.d("provider","CrashSight provider");
        FNContext.getInstance().getListenerManager().addProvider(context -> {
            Log.d("[FN]","[libCrashSight][InitializeContentProvider]onCreate");
            return new CrashSightModule(FNContext.getInstance());
        });

        return super.onCreate();
    }
}
