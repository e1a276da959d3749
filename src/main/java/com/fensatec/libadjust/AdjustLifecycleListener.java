/*
 * Bridges host lifecycle and game callbacks to Adjust. Application create starts the SDK, and
 * launch-activity resume and pause feed Adjust's session tracking. Login, register, role creation,
 * payment, active, game-time and custom-event callbacks each forward to one AdjustTracker report
 * method, which sends through Adjust after init has run in onLifecycleApplicationCreate.
 */
package com.fensatec.libadjust;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.fensatec.AnalyticsAdapter;
import com.fensatec.FNContext;
import com.fensatec.pay.PayManager;
import com.fensatec.util.DeviceUtils;

public class AdjustLifecycleListener extends AnalyticsAdapter {
    static final String logTag = "d";

    public AdjustLifecycleListener(FNContext fnContext) {
        super(fnContext);
    }

    @Override
    public void onCreateRole(String accountID, int zoneID, String zoneName) {
        AdjustTracker.getInstance().reportCreateRole(zoneID);

    }

    @Override
    public void onLifecycleApplicationCreate() {

        // Secondary processes of the app also run application create; returning here keeps Adjust
        // initialized only in the main process.
        if (!DeviceUtils.isMainProcess()) {
            Log.d(logTag, "onLifecycleApplicationCreate");
            return;
        }
        Log.d(logTag, "onLifecycleApplicationCreate");

        AdjustTracker.getInstance().init();

    }

    @Override
    public void onLifecycleLaunchActivityDestroy() {

    }

    @Override
    public void onLogin(String uid, String nickname, int level, int vipLevel, int zoneId, boolean guest) {
        AdjustTracker.getInstance().reportLogin();
    }

    @Override
    public void onLifecycleLaunchActivityPause() {
        Log.d(logTag, "onLifecycleLaunchActivityPause");

        // Pairs with Adjust.onResume below so Adjust can measure how long the launch activity
        // stays in the foreground.
        Adjust.onPause();

    }

    @Override
    public void onLifecycleLaunchActivityCreate() {

        Intent lanchIntent = FNContext.getInstance().getCurrentActivity().getIntent();
        Uri deepLinkUri = lanchIntent.getData();
        Log.d(logTag, "onLifecycleLaunchActivityCreate:");

    }

    @Override
    public void onLifecycleLaunchActivityResume() {
        Log.d(logTag, "onLifecycleLaunchActivityResume");

        Adjust.onResume();

    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(logTag, "onAccountRequestFinished");
    }

    @Override
    public void onSettle(PayManager result) {

        Log.d(logTag, "onSettle:" + result.toString());

        // orderInfo.amount is an int that reportPay divides by 100, so 1999 becomes 19.99.
        AdjustTracker.getInstance().reportPay(result.orderId, result.orderInfo.amount);
    }

    @Override
    public void onLifecycleLaunchActivityStop() {

    }

    @Override
    public void onActive() {

        AdjustTracker.getInstance().reportActive();
    }

    @Override
    public void onReportGameTime(int seconds) {
        AdjustTracker.getInstance().reportGameTime(seconds);
    }

    @Override
    public void onReportAdjustEvent(String eventName) {
        Log.d(logTag, "onReportAdjustEvent:" + eventName);
        // Sent without the empty-name check that the fixed events have.
        AdjustTracker.getInstance().reportEvent(eventName);

    }

    @Override
    public void onRegister() {
        AdjustTracker.getInstance().reportRegister();
    }

}
