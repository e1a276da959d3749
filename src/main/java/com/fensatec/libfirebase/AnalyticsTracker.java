/*
 * Singleton around FirebaseAnalytics that maps game events (tutorial completion, level up, login,
 * purchase) onto Firebase's standard events and their parameter bundles. initAnalytics must run
 * first: until then the analytics field is null and every log method throws.
 */
package com.fensatec.libfirebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.fensatec.pay.PayResult;
import com.fensatec.user.UserInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    private static final String TAG = "e";
    private FirebaseAnalytics  analytics;


    /**
     * The Holder class loads on the first getInstance call, so the instance is created once,
     * guarded by class initialization, with no explicit lock.
     */
    private static class Holder {
        private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    }

    public static AnalyticsTracker getInstance() {
        return Holder.INSTANCE;
    }

    public void initAnalytics(Context context) {
        // Repeat calls are ignored, so the context from the first call is the one used.
        if (analytics != null) return;
        this.analytics = FirebaseAnalytics.getInstance(context);
    }


    public void logTutorialComplete() {
        Log.d(TAG,"onGuideFinish");
        //Firebase 数据统计处理
        Bundle bundleGuideFinish = new Bundle();
        UserInfo.getInstance();
        // The zone id is sent as a custom zoneid parameter with the standard tutorial-complete
        // event.
        bundleGuideFinish.putInt("zoneid", UserInfo.getZoneInfo().zoneId);
        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE,bundleGuideFinish);
    }


    public void logLevelUp(int level) {
        Log.d(TAG,"onLevelUp:" + level);
        //Firebase 数据统计处理
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.LEVEL, level);
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP,bundle);
    }

    public void logLogin(String method) {
        Log.d(TAG,"onLogin");
        //Firebase 数据统计处理
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, method); //确认登录类型
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN,bundle);
    }

    public void logPurchase(PayResult payResult) {
        Log.d(TAG,"onPurchase:"+payResult.orderId);
        // originalAmount is used when it is non-zero, otherwise amount. Both are treated as cents,
        // so 499 becomes 4.99.
        int amount = payResult.info.originalAmount != 0 ? payResult.info.originalAmount : payResult.info.amount;
        float amountUsd = amount / 100.0f;
        //Firebase 数据统计处理
        Bundle bundlePurchase = new Bundle();
        // Currency is always USD, the value is the converted amount, and the order id becomes the
        // transaction id.
        bundlePurchase.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundlePurchase.putString(FirebaseAnalytics.Param.TRANSACTION_ID, payResult.orderId);
        bundlePurchase.putFloat(FirebaseAnalytics.Param.VALUE, amountUsd);

        Log.d(TAG,"onPurchase:"+bundlePurchase.toString()+",amount:"+amount+",amountUsd:"+amountUsd);
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundlePurchase);
    }

    private AnalyticsTracker() {}
}
