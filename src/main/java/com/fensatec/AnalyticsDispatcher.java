/*
 * Fans each SdkListener event out to the modules held by FNContext, in list order, by wrapping the
 * call in a lambda and handing it to dispatch. One lazily created instance is shared;
 * ActivityTracker, for instance, calls onActivityInit when the main activity is created. Every
 * forwarding method logs under one shared tag before dispatching. onActivityInit also asks
 * FNContext to check the oversea provider before any module hears of the activity, and the
 * onNewIntent(Intent) overload only logs.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.fensatec.login2.LoginRecord;
import com.fensatec.pay.PayManager;

import java.util.List;

public class AnalyticsDispatcher implements SdkListener {
    private static String TAG = "r0";
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static AnalyticsDispatcher instance;

    /**
     * Lazily creates the instance; the second null check inside the lock stops a thread that
     * waited for the lock from creating another one.
     */
    public static AnalyticsDispatcher getInstance() {
        if (instance == null) {
            synchronized (FNContext.class) {
                if (instance == null) {
                    instance = new AnalyticsDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void onInitFinish() {
        Log.d(TAG, "onRegistration()");
        this.dispatch(sdkCallback -> sdkCallback.onInitFinish());
    }

    @Override
    public void onLoginType(int loginType) {
        Log.d(TAG, "doLogin()");
        this.dispatch(sdkCallback -> sdkCallback.onLoginType(loginType));
    }

    @Override
    public void onSwitchAccount() {
        Log.d(TAG, "onDeviceActive()");
        this.dispatch(sdkCallback -> sdkCallback.onSwitchAccount());
    }

    @Override
    public void onGuideFinish2() {
        Log.d(TAG, "onAccountRequestFinished()");
        this.dispatch(sdkCallback -> sdkCallback.onGuideFinish2());
    }

    @Override
    public void onLogout() {
        Log.d(TAG, "onLifecycleActivityPause");
        this.dispatch(sdkCallback -> sdkCallback.onLogout());
    }

    @Override
    public void onQuit() {
        Log.d(TAG, "onGuideFinish()");
        this.dispatch(sdkCallback -> sdkCallback.onQuit());
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onLifecycleLaunchActivityDestroy");
        this.dispatch(sdkCallback -> sdkCallback.onStart());
    }

    @Override
    public void onRestart() {
        Log.d(TAG, "onLifecycleActivityResume");
        this.dispatch(sdkCallback -> sdkCallback.onRestart());
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onAntiAddictCountDown()");
        this.dispatch(sdkCallback -> sdkCallback.onStop());
    }

    @Override
    public void onNewIntent() {
        Log.d(TAG, "onLifecycleActivityStart");
        this.dispatch(sdkCallback -> sdkCallback.onNewIntent());
    }

    /**
     * Logs only: unlike the no-argument onNewIntent it does not call dispatch, so the intent never
     * reaches a module.
     */
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onLifecycleActivityNewIntent with param");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onLifecycleActivityStop");
        this.dispatch(sdkCallback -> sdkCallback.onPause());
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onLifecycleActivityCreate");
        this.dispatch(sdkCallback -> sdkCallback.onBackPressed());
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onLifecycleApplicationCreate");
        this.dispatch(sdkCallback -> sdkCallback.onResume());
    }

    @Override
    public void onDestroyApp() {
        Log.d(TAG, "onLifecycleActivityRestart");
        this.dispatch(sdkCallback -> sdkCallback.onDestroyApp());
    }

    @Override
    public void onSdkEvent(PayManager payManager) {
        Log.d(TAG, "onSettle()");
        dispatch(sdkCallback -> sdkCallback.onSdkEvent(payManager));
    }

    @Override
    public void onActivityInit(Activity activity) {
        Log.d(TAG, "onLifecycleMainActivityCreate");
        // Runs before any module is notified of the main activity.
        FNContext.getInstance().checkOverseaProvider();
        this.dispatch(sdkCallback -> sdkCallback.onActivityInit(activity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onLifecycleActivityResult");
        this.dispatch(sdkCallback -> sdkCallback.onActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        dispatch(sdkCallback -> sdkCallback.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    @Override
    public void onLevelUp(int roleLevel) {
        Log.d(TAG, "doPay()");
        this.dispatch(sdkCallback -> sdkCallback.onLevelUp(roleLevel));
    }

    @Override
    public void onServerList(List<String> serverList) {
        Log.d(TAG, "getPriceList");
        this.dispatch(sdkCallback -> sdkCallback.onServerList(serverList));
    }

    @Override
    public void onSelectServer(LoginRecord record) {
        Log.d(TAG, "onSelServer()");
        this.dispatch(sdkCallback -> sdkCallback.onSelectServer(record));
    }

    @Override
    public void onScreenshot(Bitmap image, String imageName) {
        Log.d(TAG, "onFacebookShare");
        this.dispatch(sdkCallback -> sdkCallback.onScreenshot(image, imageName));
    }

    @Override
    public void onExtraData(int code, String data) {
        Log.d(TAG, "onShare");
        this.dispatch(sdkCallback -> sdkCallback.onExtraData(code, data));
    }

    @Override
    public void onSetOrientation(int screenOrientation) {
        Log.d(TAG, "onReportOnlineTime()");
        this.dispatch(sdkCallback -> sdkCallback.onSetOrientation(screenOrientation));
    }

    @Override
    public void onSetLanguage(String lang) {
        Log.d(TAG, "onReportAdjustEvent");
        this.dispatch(sdkCallback -> sdkCallback.onSetLanguage(lang));
    }

    @Override
    public void onSubmitRole(String serverId, int roleLevel, String roleId) {
        Log.d(TAG, "onCreateRole()");
        this.dispatch(sdkCallback -> sdkCallback.onSubmitRole(serverId, roleLevel, roleId));
    }

    /**
     * Arguments are forwarded to each module positionally, exactly as received.
     */
    @Override
    public void onPurchase(String goodsName, String goodsId, int quantity, int price, int currency, boolean subscription) {
        Log.d(TAG, "onPlayerLogin");
        this.dispatch(sdkCallback -> sdkCallback.onPurchase(goodsName, goodsId, quantity, price, currency, subscription));
    }

    @Override
    public void onAccountChanged(String userId, boolean switchAccount) {
        Log.d(TAG, "onBindAccount()");
        this.dispatch(sdkCallback -> sdkCallback.onAccountChanged(userId, switchAccount));
    }

    @Override
    public void onSetLevel(int roleLevel) {
        Log.d(TAG, "onPlayerLevelUp");
        this.dispatch(sdkCallback -> sdkCallback.onSetLevel(roleLevel));
    }

    @Override
    public void onBindAccount2(AdType type, String accountName) {
        Log.d(TAG, "onShowAd");
        this.dispatch(sdkCallback -> sdkCallback.onBindAccount2(type, accountName));
    }

    /**
     * Fetches the module list from FNContext on every call and applies the action to each entry by
     * index. The size is re-read on each pass, so a module appended during dispatch is also
     * reached. An exception from one module ends the loop, and the remaining modules miss that
     * event.
     */
    public void dispatch(FNContext.ActionCallback actionCallback) {
        // An empty list makes every event a no-op.
        List<SdkCallback> modules = FNContext.getInstance().getModules();
        for (int i = 0; i < modules.size(); i++) {
            actionCallback.accept(modules.get(i));
        }
    }
}
