/*
 * Application subclass that starts the SDK. It stores a static context and, once per process, runs
 * the overseas check, loads a native library when not overseas, and calls FNContext.initialize.
 * onApplicationCreate is public and static, so code outside this class can call it directly.
 */
package com.fensatec;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.util.SystemInfo;

public class FNApplication extends Application {
    private static String TAG = FNApplication.class.getSimpleName();

    /**
     * Set to the base Context in attachBaseContext; onApplicationCreate fills it only while it is
     * still null.
     */
    private static Context appCtx;

    public static Context getAppContext() {
        return appCtx;
    }
    private static boolean isApplicationOnCreateCalled = false;
    private static boolean isOverseasInited = false;
    /**
     * Runs once, and only logs whether the FN_CGI_PREFIX metadata contains a fixed substring; it
     * sets no other state.
     */
    private  static void initIsOverseas(Context context)
    {
        if(isOverseasInited)
            return;
        isOverseasInited =true;
        String cgiPrefix = SystemInfo.getMetaData(context,"FN_CGI_PREFIX");
        Log.e(TAG, "attachBaseContext");
        if(!TextUtils.isEmpty(cgiPrefix)&&cgiPrefix.contains(".studio.example"))
        {
            Log.e(TAG, "attachBaseContext IsOverseas");
        }
    }
    public static void onApplicationCreate(Application context) {
        // Repeated calls return early, for example when outside code has already called this
        // before onCreate runs.
        if(isApplicationOnCreateCalled)
            return;
        if(null == appCtx){
            appCtx = context;
        }
        isApplicationOnCreateCalled = true;
        Log.e(TAG, "FN application created");
        initIsOverseas(context);
        // The native library msaoaidsec is loaded only when not overseas, and before FNContext
        // setup.
        if(!SystemInfo.isOverseas(context))
        {
            System.loadLibrary("msaoaidsec");
        }
        FNContext.getInstance().initialize(context);
    }
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        Log.d(TAG, "attachBaseContext");
        appCtx = context;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        onApplicationCreate(this);
    }
}
