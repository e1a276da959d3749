/*
 * Single SdkListener that fans each SDK event out to the listener list held by FNContext. Every
 * override logs a fixed message and passes a lambda to dispatchToListeners, which calls the same
 * method on each listener in list order. A few events add work around the fan-out:
 * onMainActivityCreate calls setOverseaInit first, and after the listeners run, onPlayerLogin and
 * onSettle refresh PayManager and onApplicationCreate initializes LoginManager. ActivityLifecycleTracker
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
    public void onActivityStop(){
        Log.d(LOG_TAG,"onLifecycleActivityStop");
        dispatchToListeners(listener -> listener.onActivityStop());
    }

    @Override
    public void onAntiAddictCountDown(){
        Log.d(LOG_TAG,"onAntiAddictCountDown()");
        dispatchToListeners(listener -> listener.onAntiAddictCountDown());
    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(LOG_TAG,"onAccountRequestFinished()");
        dispatchToListeners(listener -> listener.onAccountRequestFinished());
    }

    /**
     * ActivityLifecycleTracker calls this whenever any activity is destroyed.
     */
    @Override
    public void onActivityDestroy() {
        Log.d(LOG_TAG,"onLifecycleLaunchActivityDestroy");
        dispatchToListeners(listener -> listener.onActivityDestroy());
    }


    @Override
    public void onReportAdjustEvent(String eventName){
        Log.d(LOG_TAG,"onReportAdjustEvent");
        dispatchToListeners(listener -> listener.onReportAdjustEvent(eventName));
    }

    @Override
    public void onPlayerLevelUp(int level){
        Log.d(LOG_TAG,"onPlayerLevelUp");
        dispatchToListeners(listener -> listener.onPlayerLevelUp(level));
    }

    @Override
    public void onCreateRole(String serverId,int level, String serverName){
        Log.d(LOG_TAG,"onCreateRole()");
        dispatchToListeners(listener -> listener.onCreateRole(serverId,level,serverName));
    }

    @Override
    public void onPlayerLogin(String uid, String nick, int power, int level, int serverId, boolean newRole){
        Log.d(LOG_TAG,"onPlayerLogin");
        dispatchToListeners(listener -> listener.onPlayerLogin(uid, nick, power,level,serverId,newRole));
        // Runs only after every listener has handled the role info.
        PayManager.getInstance().refreshStatus();
    }

    @Override
    public void onShare(int shareType, String content) {
        Log.d(LOG_TAG, "onShare");
        dispatchToListeners(listener -> listener.onShare(shareType, content));
    }

    @Override
    public void onApplicationCreate(){
        Log.d(LOG_TAG,"onLifecycleApplicationCreate");
        dispatchToListeners(listener -> listener.onApplicationCreate());
        // LoginManager is initialized only after all listeners have seen onApplicationCreate.
        LoginManager.getInstance().init();
    }

    @Override
    public void onSelectServer(AccountData account){
        Log.d(LOG_TAG,"onSelServer()");
        dispatchToListeners(listener -> listener.onSelectServer(account));
    }

    @Override
    public void onActivityRestart(){
        Log.d(LOG_TAG,"onLifecycleActivityRestart");
        dispatchToListeners(listener -> listener.onActivityRestart());
    }

    @Override
    public void onReportOnlineTime(int seconds){
        Log.d(LOG_TAG,"onReportOnlineTime()");
        dispatchToListeners(listener -> listener.onReportOnlineTime(seconds));
    }

    @Override
    public void doLogin(int loginType){
        Log.d(LOG_TAG,"doLogin()");
        dispatchToListeners(listener -> listener.doLogin(loginType));
    }

    @Override
    public void onRegistration(){
        Log.d(LOG_TAG,"onRegistration()");
        dispatchToListeners(listener -> listener.onRegistration());
    }

    /**
     * Every listener receives the same CacheStore reference.
     */
    @Override
    public void onReportError(CacheStore report){
        Log.d(LOG_TAG,"onReportError");
        dispatchToListeners(listener -> listener.onReportError(report));
    }

    /**
     * ActivityLifecycleTracker posts this to the worker handler on activity start, so listeners
     * run on that handler's thread.
     */
    @Override
    public void onActivityStart(){
        Log.d(LOG_TAG,"onLifecycleActivityStart");
        dispatchToListeners(listener -> listener.onActivityStart());
    }

    @Override
    public void onDeviceActive() {
        Log.d(LOG_TAG,"onDeviceActive()");
        dispatchToListeners(listener -> listener.onDeviceActive());
    }

    @Override
    public void onPayCanceled(PayResult payResult){
        Log.d(LOG_TAG,"onPayCanceled()");
        dispatchToListeners(listener -> listener.onPayCanceled(payResult));
    }

    @Override
    public void onSettle(PayResult payResult){
        Log.d(LOG_TAG,"onSettle()");
        dispatchToListeners(listener -> listener.onSettle(payResult));
        // Only a settled payment refreshes PayManager here; onPayCanceled and onPayFail only
        // forward.
        PayManager.getInstance().refreshStatus();
    }

    @Override
    public void onPayFail(PayResult payResult){
        Log.d(LOG_TAG,"onPayFail()");
        dispatchToListeners(listener -> listener.onPayFail(payResult));
    }

    /**
     * The revenue is passed on unchanged as a double, so any rounding is left to each listener.
     */
    @Override
    public void onAdRevenue(String currency, double revenue, String adUnitId, String networkName, String placement){
        Log.d(LOG_TAG,"onADRevenue");
        dispatchToListeners(listener -> listener.onAdRevenue(currency,revenue,adUnitId,networkName,placement));
    }

    /**
     * Reached from ActivityLifecycleTracker when an activity other than the main one is created.
     */
    @Override
    public void onActivityCreate() {
        Log.d(LOG_TAG, "onLifecycleActivityCreate");
        dispatchToListeners(listener -> listener.onActivityCreate());
    }

    /**
     * Called on every activity resume, main or not, before the tracker checks for the main
     * activity.
     */
    @Override
    public void onActivityResume(){
        Log.d(LOG_TAG,"onLifecycleActivityResume");
        dispatchToListeners(listener -> listener.onActivityResume());
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent intent){
        Log.d(LOG_TAG,"onLifecycleActivityResult");
        dispatchToListeners(listener -> listener.onActivityResult(requestCode,resultCode,intent));
    }

    /**
     * The tracker calls this on every activity pause.
     */
    @Override
    public void onActivityPause(){
        Log.d(LOG_TAG,"onLifecycleActivityPause");
        dispatchToListeners(listener -> listener.onActivityPause());
    }

    /**
     * Reached only when the main activity is created; setOverseaInit runs before any listener sees
     * the activity.
     */
    @Override
    public void onMainActivityCreate(Activity gameActivity){
        Log.d(LOG_TAG,"onLifecycleMainActivityCreate=======");
        FNContext.getInstance().setOverseaInit();
        dispatchToListeners(listener -> listener.onMainActivityCreate(gameActivity));
    }

    @Override
    public void onGuideFinish(){
        Log.d(LOG_TAG,"onGuideFinish()");
        dispatchToListeners(listener -> listener.onGuideFinish());
    }

    @Override
    public void onShowAd(AdType adType, String placement){
        Log.d(LOG_TAG,"onShowAd");
        dispatchToListeners(listener -> listener.onShowAd(adType,placement));
    }

    @Override
    public void onFacebookShare(Bitmap bitmap, String link){
        Log.d(LOG_TAG,"onFacebookShare");
        dispatchToListeners(listener -> listener.onFacebookShare(bitmap,link));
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
