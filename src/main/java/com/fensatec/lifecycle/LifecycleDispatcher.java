/*
 * Single SdkListener that fans each SDK event out to the listener list held by FNContext. Every
 * override logs a fixed message and passes a lambda to dispatchToListeners, which calls the same
 * method on each listener in list order. A few events add work around the fan-out:
 * onAttachActivity calls setOverseaInit first, and after the listeners run, onRoleInfo and
 * onPayFinish refresh PayManager and onExit initializes LoginManager. ActivityLifecycleTracker
 * drives the lifecycle-related events.
 */
package com.fensatec.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.fensatec.AdType;
import com.fensatec.BaseSdkListener;
import com.fensatec.FNContext;
import com.fensatec.SdkListener;
import com.fensatec.user.AccountData;
import com.fensatec.cache.CacheStore;
import com.fensatec.login.LoginManager;
import com.fensatec.pay.PayManager;
import com.fensatec.pay.PayResult;

import java.util.List;

/**
 * Forwards every SDK event to all registered listeners.
 */
public class LifecycleDispatcher implements SdkListener {

    /**
     * The log text in each method names a different event from the method itself, so search logs
     * by the literal string used there.
     */
    private static String LOG_TAG = "g0";

    private static LifecycleDispatcher instance;

    /**
     * Lazily creates the instance under a lock on FNContext.class; the second null check stops two
     * threads that both saw null from each creating one.
     */
    public static LifecycleDispatcher getInstance() {
        if (instance == null) {
            synchronized (FNContext.class) {
                if (instance == null) {
                    instance = new LifecycleDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * ActivityLifecycleTracker calls this whenever any activity stops.
     */
    @Override
    public void onPrivacyAgreed(){
        Log.d(LOG_TAG,"onLifecycleActivityStop");
        dispatchToListeners(listener -> listener.onPrivacyAgreed());
    }

    @Override
    public void onCloseWindow(){
        Log.d(LOG_TAG,"onAntiAddictCountDown()");
        dispatchToListeners(listener -> listener.onCloseWindow());
    }

    @Override
    public void onSwitchAccount() {
        Log.d(LOG_TAG,"onAccountRequestFinished()");
        dispatchToListeners(listener -> listener.onSwitchAccount());
    }

    /**
     * ActivityLifecycleTracker calls this whenever any activity is destroyed.
     */
    @Override
    public void onRegisterFinish() {
        Log.d(LOG_TAG,"onLifecycleLaunchActivityDestroy");
        dispatchToListeners(listener -> listener.onRegisterFinish());
    }


    @Override
    public void onAccountChanged(String uid){
        Log.d(LOG_TAG,"onReportAdjustEvent");
        dispatchToListeners(listener -> listener.onAccountChanged(uid));
    }

    @Override
    public void onRealNameResult(int age_group){
        Log.d(LOG_TAG,"onPlayerLevelUp");
        dispatchToListeners(listener -> listener.onRealNameResult(age_group));
    }

    @Override
    public void onServerChanged(String zone_id,int lev, String area_id){
        Log.d(LOG_TAG,"onCreateRole()");
        dispatchToListeners(listener -> listener.onServerChanged(zone_id,lev,area_id));
    }

    @Override
    public void onRoleInfo(String profit, String player_sex, int level, int vip, int sideline, boolean is_new){
        Log.d(LOG_TAG,"onPlayerLogin");
        dispatchToListeners(listener -> listener.onRoleInfo(profit, player_sex, level,vip,sideline,is_new));
        // Runs only after every listener has handled the role info.
        PayManager.getInstance().refreshStatus();
    }

    @Override
    public void onError(int code, String msg) {
        Log.d(LOG_TAG, "onShare");
        dispatchToListeners(listener -> listener.onError(code, msg));
    }

    @Override
    public void onExit(){
        Log.d(LOG_TAG,"onLifecycleApplicationCreate");
        dispatchToListeners(listener -> listener.onExit());
        // LoginManager is initialized only after all listeners have seen onExit.
        LoginManager.getInstance().init();
    }

    @Override
    public void onLoginSuccess(AccountData data){
        Log.d(LOG_TAG,"onSelServer()");
        dispatchToListeners(listener -> listener.onLoginSuccess(data));
    }

    @Override
    public void onLogout(){
        Log.d(LOG_TAG,"onLifecycleActivityRestart");
        dispatchToListeners(listener -> listener.onLogout());
    }

    @Override
    public void onOrientationChanged(int screenOrientation){
        Log.d(LOG_TAG,"onReportOnlineTime()");
        dispatchToListeners(listener -> listener.onOrientationChanged(screenOrientation));
    }

    @Override
    public void onStatusChanged(int linkedType){
        Log.d(LOG_TAG,"doLogin()");
        dispatchToListeners(listener -> listener.onStatusChanged(linkedType));
    }

    @Override
    public void onDestroy(){
        Log.d(LOG_TAG,"onRegistration()");
        dispatchToListeners(listener -> listener.onDestroy());
    }

    /**
     * Every listener receives the same CacheStore reference.
     */
    @Override
    public void onEventReport(CacheStore report){
        Log.d(LOG_TAG,"onReportError");
        dispatchToListeners(listener -> listener.onEventReport(report));
    }

    /**
     * ActivityLifecycleTracker posts this to the worker handler on activity start, so listeners
     * run on that handler's thread.
     */
    @Override
    public void onHideLoading(){
        Log.d(LOG_TAG,"onLifecycleActivityStart");
        dispatchToListeners(listener -> listener.onHideLoading());
    }

    @Override
    public void onShowLoading() {
        Log.d(LOG_TAG,"onDeviceActive()");
        dispatchToListeners(listener -> listener.onShowLoading());
    }

    @Override
    public void onPaySuccess(PayResult payResult){
        Log.d(LOG_TAG,"onPayCanceled()");
        dispatchToListeners(listener -> listener.onPaySuccess(payResult));
    }

    @Override
    public void onPayFinish(PayResult payResult){
        Log.d(LOG_TAG,"onSettle()");
        dispatchToListeners(listener -> listener.onPayFinish(payResult));
        // Only a finished payment refreshes PayManager here; onPaySuccess and onPayCancel only
        // forward.
        PayManager.getInstance().refreshStatus();
    }

    @Override
    public void onPayCancel(PayResult payResult){
        Log.d(LOG_TAG,"onPayFail()");
        dispatchToListeners(listener -> listener.onPayCancel(payResult));
    }

    /**
     * The amount is passed on unchanged as a double, so any rounding is left to each listener.
     */
    @Override
    public void onPurchase(String purchaseId, double amount, String product, String productName, String productAlt){
        Log.d(LOG_TAG,"onADRevenue");
        dispatchToListeners(listener -> listener.onPurchase(purchaseId,amount,product,productName,productAlt));
    }

    /**
     * Reached from ActivityLifecycleTracker when an activity other than the main one is created.
     */
    @Override
    public void onPause() {
        Log.d(LOG_TAG, "onLifecycleActivityCreate");
        dispatchToListeners(listener -> listener.onPause());
    }

    /**
     * Called on every activity resume, main or not, before the tracker checks for the main
     * activity.
     */
    @Override
    public void onResume(){
        Log.d(LOG_TAG,"onLifecycleActivityResume");
        dispatchToListeners(listener -> listener.onResume());
    }

    @Override
    public void onActivityResult(int act_id,int act_result,Intent intent){
        Log.d(LOG_TAG,"onLifecycleActivityResult");
        dispatchToListeners(listener -> listener.onActivityResult(act_id,act_result,intent));
    }

    /**
     * The tracker calls this on every activity pause.
     */
    @Override
    public void onRestart(){
        Log.d(LOG_TAG,"onLifecycleActivityPause");
        dispatchToListeners(listener -> listener.onRestart());
    }

    /**
     * Reached only when the main activity is created; setOverseaInit runs before any listener sees
     * the activity.
     */
    @Override
    public void onAttachActivity(Activity gameActivity){
        Log.d(LOG_TAG,"onLifecycleMainActivityCreate=======");
        FNContext.getInstance().setOverseaInit();
        dispatchToListeners(listener -> listener.onAttachActivity(gameActivity));
    }

    @Override
    public void onStop(){
        Log.d(LOG_TAG,"onGuideFinish()");
        dispatchToListeners(listener -> listener.onStop());
    }

    @Override
    public void onShare(AdType mediaType, String img){
        Log.d(LOG_TAG,"onShowAd");
        dispatchToListeners(listener -> listener.onShare(mediaType,img));
    }

    @Override
    public void onImageUploaded(Bitmap bitmap, String name){
        Log.d(LOG_TAG,"onFacebookShare");
        dispatchToListeners(listener -> listener.onImageUploaded(bitmap,name));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(LOG_TAG,"onRequestPermissionsResult()");
        dispatchToListeners(listener -> listener.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    /**
     * Calls callback.onResult once per listener, by index in list order, and does nothing for an
     * empty list. size() is read on each pass, so listeners added during dispatch are also
     * reached, and an exception thrown by one listener stops the ones after it.
     */
    public void dispatchToListeners(FNContext.Callback callback) {
        List<BaseSdkListener> listeners = FNContext.getInstance().getListeners();
        for (int j = 0; j < listeners.size(); j++) {
            callback.onResult(listeners.get(j));
        }
    }

    /**
     * Only logs; it is not one of the SdkListener overrides and forwards nothing to listeners.
     */
    public void onActivityNewIntent(Intent intent) {
        Log.d(LOG_TAG,"onLifecycleActivityNewIntent with param");
    }

}
