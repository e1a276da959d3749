/*
 * Event listener that starts the AppLovin MAX SDK when the main activity is attached and routes ad
 * display requests by type. onShowAd sends interstitial requests to MaxInterstitialManager and
 * rewarded-video requests to MaxRewardedManager, passing the placement through; other ad types are
 * ignored. Most other lifecycle and payment callbacks only write log lines.
 */
package com.fensatec.libmax;

import android.app.Activity;
import android.util.Log;

import com.fensatec.AdType;
import com.fensatec.FNContext;
import com.fensatec.BaseListener;
import com.fensatec.pay.PayResult;

/**
 * MaxModule 在主Activity创建时初始化Max SDK，并按广告类型展示广告。
 */
public class MaxModule extends BaseListener {

    static final String TAG = "d";

    public MaxModule(FNContext context) {
        super(context);
    }


    @Override
    public void onActivityPause() {
        Log.d(TAG,"onLifecycleLaunchActivityPause");
    }

    @Override
    public void doLogin(int loginType) {
        super.doLogin(loginType);
    }

    @Override
    public void onPlayerLogin(String uid, String nick, int power, int level, int serverId, boolean newRole) {
        Log.d(TAG,"onPlayerLogin");
    }

    @Override
    public void onMainActivityCreate(Activity context) {
        Log.d(TAG,"onLifecycleMainActivityCreate");
        // SDK setup starts here rather than at application start, and ads load only after the
        // SDK's initialization callback.
        MaxSdkHelper.getInstance().initSdk();
    }

    @Override
    public void onApplicationCreate() {
        Log.d(TAG,"onLifecycleApplicationCreate");
    }

    @Override
    public void onActivityCreate() {
        Log.d(TAG,"onLifecycleLaunchActivityCreate:");

    }

    @Override
    public void onPayCanceled(PayResult payResult) {
        Log.d(TAG,"onPayCanceled:"+payResult.toString());
    }

    @Override
    public void onActivityResume() {
        Log.d(TAG,"onLifecycleLaunchActivityResume");
    }

    @Override
    public void onSettle(PayResult payResult) {
        Log.d(TAG,"onSettle:"+payResult.toString());
    }

    @Override
    public void onPayFail(PayResult payResult) {
        Log.d(TAG,"onPayFail:"+payResult.toString());
    }

    @Override
    public void onActivityStart() {
        Log.d(TAG,"onLifecycleLaunchActivityStart");
    }

    @Override
    public void onDeviceActive() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onCreateRole(String serverId, int level, String serverName) {
    }

    @Override
    public void onReportOnlineTime(int seconds) {
        //暂时不处理
    }

    @Override
    public void onShowAd(AdType adType, String placement) {
        // The base implementation runs first, then the request is dispatched by ad type.
        super.onShowAd(adType, placement);
        switch (adType)
        {
            case Interstitial:
                MaxInterstitialManager.getInstance().showInterstitial(placement);
                break;
            case RewardVideo:
                // Rewarded ads are shown through MaxRewardedManager, which MaxSdkHelper.initAds
                // sets up.
                MaxRewardedManager.getInstance().showAd(placement);
                break;
            // Any other ad type is ignored without logging.
            default:
                break;
        }
    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(TAG,"onAccountRequestFinished");
    }

    @Override
    public void onRegistration() {
        //暂时不处理
    }


}
