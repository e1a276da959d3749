/*
 * Event listener that bridges host lifecycle and game callbacks to Firebase. onApplicationCreate
 * fetches the advertising ID, initializes FirebaseApp and requests the FCM token.
 * onMainActivityCreate creates the analytics instance, and the pay, level and guide callbacks
 * forward to AnalyticsTracker. Those analytics callbacks depend on onMainActivityCreate having run
 * first, because AnalyticsTracker holds no FirebaseAnalytics until then.
 */
package com.fensatec.libfirebase;

import android.app.Activity;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.BaseListener;
import com.fensatec.pay.PayResult;
import com.google.firebase.FirebaseApp;

/**
 * FirebaseModule 执行和Firebase相关的逻辑。
 */
public class FirebaseModule extends BaseListener {

    static final String TAG = "f";

    public FirebaseModule(FNContext context) {
        super(context);
    }

    /**
     * FireBase登录事件回调，FireBase的事件调用需要在{@link #onMainActivityCreate}调用后使用，否则会奔溃
     */
    @Override
    public void onPlayerLogin(String uid, String nick, int power, int level, int serverId, boolean newRole) {

        //Firebase 数据统计处理
        AnalyticsTracker.getInstance().logLogin(uid);

    }

    /**
     * FirebaseApp的初始化
     */
    @Override
    public void onApplicationCreate() {

        //1，获取广告ID
        AdIdHelper.fetchAdvertisingId(FNContext.getInstance().getApplicationContext());
        Log.d(TAG,"onLifecycleApplicationCreate");
        //2，获取FirebaseToken
        FirebaseApp.initializeApp(FNContext.getInstance().getApplicationContext());// 初始化 Firebase
        // This runs after initializeApp because FirebaseMessaging needs the default FirebaseApp to
        // exist.
        AdIdHelper.fetchFirebaseToken();
    }

    /**
     * 在onMainActivityCreate里面实现火力基地的初始化
     */
    @Override
    public void onMainActivityCreate(Activity context) {
        Log.d(TAG,"onLifecycleMainActivityCreate:");
        //Firebase 数据统计处理
        AnalyticsTracker.getInstance().initAnalytics(FNContext.getInstance().getApplicationContext());
    }

    /**
     * FireBase结算回调
     */
    @Override
    public void onSettle(PayResult payResult) {
        Log.d(TAG,"onSettle:"+payResult.orderId);
        // logPurchase converts the amount to USD.
        AnalyticsTracker.getInstance().logPurchase(payResult);
    }

    /**
     * FireBase升级事件回调
     */
    @Override
    public void onPlayerLevelUp(int level) {
        Log.d(TAG,"onPlayerLevelUp:"+level);
        // The int argument is forwarded as the LEVEL_UP event's level.
        AnalyticsTracker.getInstance().logLevelUp(level);
    }

    /**
     * FireBase引导完成回调
     */
    @Override
    public void onGuideFinish() {
        // Sends TUTORIAL_COMPLETE with the current zone id every time onGuideFinish fires.
        AnalyticsTracker.getInstance().logTutorialComplete();


    }

    @Override
    public void onCreateRole(String serverId, int level, String serverName) {
        //暂时不处理
    }

    @Override
    public void onRegistration() {
        //暂时不处理
    }

}
