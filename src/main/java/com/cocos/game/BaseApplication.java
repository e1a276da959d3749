/*
 * Connects the game's script engine to native SDK calls when the application starts. onCreate
 * logs, runs the DexBridge hook, then calls a static body that runs the parent's onCreate,
 * requests a Firebase token, fills a static map from names to handlers and installs a JsbBridge
 * callback. Each script message then looks up its function name in that map and passes its raw
 * parameter string to the matching SdkJsBridge call.
 */
package com.cocos.game;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.cocos.lib.JsbBridge;
import com.fensatec.FNApplication;
import com.fensatec.jsbridge.SdkJsBridge;
import com.fensatec.libfirebase.AdIdHelper;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;

public class BaseApplication extends FNApplication {
    /**
     * Static and shared by every instance; keys are the script-side function names, and a later
     * put with the same name replaces the earlier handler.
     */
    public static HashMap<String, MyCallback> myCallbackHashMap = new HashMap<>();

    // Body of onCreate, run after the SafeDK hook
    public static void safedk_BaseApplication_onCreate(BaseApplication app) {
        // Runs FNApplication.onCreate first, so the parent's setup is finished before the token
        // fetch and the bridge registration.
        app.superOnCreate();
        AdIdHelper.fetchFirebaseToken();
        // Handlers are registered before the callback is installed, so a message that arrives
        // right after installation already finds its entry.
        app.registerAllFunctions();
        app.initJsbBridge();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install needs the base context that super.attachBaseContext sets, and it runs
        // before onCreate so that classes in secondary dex files can load there.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void initJsbBridge() {
        JsbBridge.setCallback(new JsbBridge.ICallback() {
            @Override
            public void onScript(final String funcName, final String params) {
                Log.d("[BaseApplication]", "onScript: " + funcName + "," + params);

                // A name with no entry, including a null name, gets null back from the HashMap and
                // is only logged; no exception is raised.
                MyCallback myCallback = myCallbackHashMap.get(funcName);
                if (myCallback != null) {
                    myCallback.onTrigger(params);
                } else {
                    Log.d("[BaseApplication]", "onScript: Func not found " + funcName + "," + params);
                }
            }
        });
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/cocos/game/BaseApplication;->onCreate()V");
        // The hook runs before any of this class's own startup steps.
        DexBridge.appClassOnCreateBefore(this);
        safedk_BaseApplication_onCreate(this);
    }

    public interface MyCallback {
        void onTrigger(String params);
    }

    /**
     * Parameter strings are passed on unchanged; some entries add a fixed first argument such as
     * "Login", "New" or "Delete" to pick the action, and InitDeviceData and InitAdjustId ignore
     * the parameter string.
     */
    public void registerAllFunctions() {
        myCallbackHashMap.put("Login", params -> SdkJsBridge.login(params));
        myCallbackHashMap.put("OverseaLogin", params -> SdkJsBridge.loginByType(params));
        myCallbackHashMap.put("GuestLogin", params -> SdkJsBridge.guestLogin(params));

        myCallbackHashMap.put("Pay", params -> SdkJsBridge.pay(params));
        myCallbackHashMap.put("LoginReport", params -> SdkJsBridge.handleRoleEvent("Login", params));
        myCallbackHashMap.put("EventReport", params -> SdkJsBridge.setGuideStep(params));
        myCallbackHashMap.put("CreateRoleReport", params -> SdkJsBridge.handleRoleEvent("CreateRole", params));
        myCallbackHashMap.put("SelectServerReport", params -> SdkJsBridge.handleRoleEvent("SelectServer", params));
        myCallbackHashMap.put("FinishGuideReport", params -> SdkJsBridge.quitApp(params));
        myCallbackHashMap.put("LevelUpReport", params -> SdkJsBridge.setPlayerLevel(params));
        myCallbackHashMap.put("ResourceChangeReport", params -> SdkJsBridge.reportCurrencyChange(params));

        myCallbackHashMap.put("ActivityReport", params -> SdkJsBridge.logActivityProgress(params));

        myCallbackHashMap.put("InstantPush", params -> SdkJsBridge.updateJsonData(params));
        myCallbackHashMap.put("DelayPush", params -> SdkJsBridge.handleDelayPush("New", params));
        myCallbackHashMap.put("UpdateDelayPush", params -> SdkJsBridge.handleDelayPush("Update", params));
        myCallbackHashMap.put("DeleteDelayPush", params -> SdkJsBridge.handleDelayPush("Delete", params));
        myCallbackHashMap.put("BindAccount", params -> SdkJsBridge.bindAccount(params));

        myCallbackHashMap.put("ShowAd", params -> SdkJsBridge.showAd(params));
        myCallbackHashMap.put("OnVibrator", params -> SdkJsBridge.reportPlayTime(params));

        myCallbackHashMap.put("AdjustReport", params -> SdkJsBridge.trackEvent(params));
        myCallbackHashMap.put("FacebookShare", params -> SdkJsBridge.shareToFacebook(params));
        myCallbackHashMap.put("NativeShare", params -> SdkJsBridge.shareContent(params));
        myCallbackHashMap.put("InitDeviceData", params -> SdkJsBridge.sendDeviceInfo());
        myCallbackHashMap.put("InitAdjustId", params -> SdkJsBridge.getAdjustId());

        myCallbackHashMap.put("GetPriceList", params -> SdkJsBridge.queryProductPrices(params));

        myCallbackHashMap.put("BindPush", params -> SdkJsBridge.setUserInfo(params));
    }

    /**
     * A static method cannot call super, so this instance wrapper gives
     * safedk_BaseApplication_onCreate a way to reach the parent's onCreate.
     */
    private void superOnCreate() {
        super.onCreate();
    }
}
