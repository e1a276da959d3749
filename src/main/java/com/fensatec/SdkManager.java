/*
 * Static entry point that turns game calls into calls on the AnalyticsDispatcher singleton,
 * storing the matching callback in CallbackRegistry first so a later result can reach it. Login
 * and payment branch on two configuration checks: a non-empty FN_QUICK_KEY meta-data value and the
 * presence of the overseas content provider. Level, stat and login reports go either directly to
 * StatsReporter or into MissionQueue, depending on those flags. The static pendingLoginType links
 * login, relogin and doLogin, and agreementCallback holds an agreement listener until it can be
 * answered.
 */
package com.fensatec;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.activity.ActivityRecord;
import com.fensatec.activity.ProductChangeRecord;
import com.fensatec.advert.AdInfo;
import com.fensatec.callback.VarargsCallback;
import com.fensatec.login.AccountCallback;
import com.fensatec.login.AuthCallback;
import com.fensatec.login.CallbackRegistry;
import com.fensatec.login.LoginListener;
import com.fensatec.login.ParamsCallback;
import com.fensatec.login.PayCallback;
import com.fensatec.login.PayResultListener;
import com.fensatec.login.StringCallback;
import com.fensatec.login2.LoginRecord;
import com.fensatec.login2.UserSession;
import com.fensatec.mission.MissionQueue;
import com.fensatec.mission.StatsReporter;
import com.fensatec.pay.OrderInfo;
import com.fensatec.pay.PayManager;
import com.fensatec.util.DeviceUtils;
import com.fensatec.util.MMKVUtils;
import com.fensatec.util.PermissionUtils;

import java.util.List;

public class SdkManager {
    /**
     * Cleared by setAgreementCallback after it answers immediately; otherwise kept for later
     * delivery.
     */
    public static AgreementCallback agreementCallback;
    public static String TAG = "v0";
    /**
     * Set to 1 by login on the non-overseas path and reset to 0 by doLogin or an overseas relogin,
     * so a login made before firstLaunch is true waits here.
     */
    private static int pendingLoginType = 0;

    /**
     * Quick-login configuration rejects with "not_support" without registering the listener;
     * overseas builds dispatch type 1 at once, others dispatch only once firstLaunch is true.
     */
    public static void login(LoginListener listener) {
        if (isQuickLogin()) {
            if (listener != null) {
                listener.onLoginFail("not_support", "");
            }
            return;
        }
        CallbackRegistry.setLoginListener(listener);
        if (hasOverseasProvider()) {
            AnalyticsDispatcher.getInstance().onLoginType(1);
        } else {
            pendingLoginType = 1;
            if (FNContext.firstLaunch) {
                doLogin();
            }
        }
    }

    /**
     * Has no quick-login check. Example: login while firstLaunch is false stores 1, and a later
     * relogin with firstLaunch true makes doLogin dispatch onLoginType(1).
     */
    public static void relogin(LoginListener listener) {
        Log.d(TAG, "Login:" + FNContext.firstLaunch);
        CallbackRegistry.setLoginListener(listener);
        if (hasOverseasProvider()) {
            AnalyticsDispatcher.getInstance().onLoginType(-1);
            pendingLoginType = 0;
        } else {
            if (FNContext.firstLaunch) {
                doLogin();
            }
        }
    }

    /**
     * When PayManager refuses, it returns without storing the listener or order; otherwise it
     * passes 6 for overseas, 5 for a quick key and 0 otherwise to onLevelUp.
     */
    public static void pay(OrderInfo orderInfo, PayResultListener listener) {
        if (!PayManager.getInstance().canStartPay()) {
            Log.d("FNSdk", "can not Pay");
            return;
        }
        CallbackRegistry.setPayResultListener(listener);
        PayManager.getInstance().setOrderInfo(orderInfo);

        String quickKey = DeviceUtils.getMetaDataValue("FN_QUICK_KEY");
        if (hasOverseasProvider()) {
            AnalyticsDispatcher.getInstance().onLevelUp(6);
        } else if (!TextUtils.isEmpty(quickKey)) {
            AnalyticsDispatcher.getInstance().onLevelUp(5);
        } else {
            AnalyticsDispatcher.getInstance().onLevelUp(0);
        }
    }

    /**
     * Quick-login configuration overrides the pending type with 5; the pending value is consumed
     * either way.
     */
    private static void doLogin() {
        Log.d(TAG, "doLogin");
        if (isQuickLogin()) {
            Log.d(TAG, "isQuick");
            AnalyticsDispatcher.getInstance().onLoginType(5);
        } else {
            AnalyticsDispatcher.getInstance().onLoginType(pendingLoginType);
        }
        pendingLoginType = 0;
    }

    public static void initAdjust(StringCallback callback) {
        // A cached adjustId reaches the callback synchronously before it is registered, so
        // callback must be non-null when the key exists.
        if (MMKVUtils.containsKey("adjustId")) {
            callback.onResult(MMKVUtils.getString("adjustId"));
        }
        CallbackRegistry.setStringCallback(callback);
    }

    /**
     * Example memory field: totalMem of 8,000,000,000 bytes divided by 1048576 truncates to 7629,
     * giving "7629M". On HarmonyOS the two OS fields set for Android are overwritten.
     */
    public static AdInfo buildDeviceInfo() {
        AdInfo adInfo = new AdInfo();
        adInfo.setChannel(Build.MODEL.trim());
        adInfo.setAccountId(Build.BRAND);
        adInfo.setCreativeId("android");
        adInfo.setAdId("Android " + Build.VERSION.RELEASE);
        if (DeviceUtils.isHarmonyOs()) {
            adInfo.setCreativeId("harmony");
            adInfo.setAdId("Harmony " + DeviceUtils.getHwPlatformVersion());
        }
        ActivityManager activityManager = (ActivityManager) FNContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        adInfo.setMaterialId(memoryInfo.totalMem / 1048576 + "M");
        return adInfo;
    }

    public static void submitServers(List<String> serverList, ParamsCallback callback) {
        CallbackRegistry.setParamsCallback(callback);
        AnalyticsDispatcher.getInstance().onServerList(serverList);
    }

    public static boolean hasOverseasProvider() {
        // True when the overseas library's content provider class is registered for this app.
        return DeviceUtils.hasProvider(FNContext.getInstance().getContext(), "com.fensatec.liboversea.InitializeContentProvider");
    }

    public static boolean isQuickLogin() {
        // Quick login means the FN_QUICK_KEY meta-data value is non-empty.
        return !TextUtils.isEmpty(DeviceUtils.getMetaDataValue("FN_QUICK_KEY"));
    }

    public static void notifyAccountChanged(AuthCallback callback) {
        CallbackRegistry.setAuthCallback(callback);
        AnalyticsDispatcher.getInstance().onAccountChanged("0", true);
    }

    public static void createRole(LoginRecord record) {
        Log.d(TAG, "onCreateRole");
        // parsedId is turned into a string by concatenation; the create_role report carries "1"
        // for a new device and "0" otherwise.
        AnalyticsDispatcher.getInstance().onSubmitRole(record.parsedId + "", record.loginType, record.token);
        reportGameActivity(new ActivityRecord("100", "create_role", "create_role", UserSession.getInstance().newDevice ? "1" : "0"));
        initRoleInfo(record, true);
    }

    public static void saveScreenshot(Bitmap bitmap, String key, PayCallback callback) {
        CallbackRegistry.setPayCallback(callback);
        AnalyticsDispatcher.getInstance().onScreenshot(bitmap, key);
    }

    public static void reportGuideFinish() {
        reportGameActivity(new ActivityRecord("100", "guide_finish", "guide_finish", UserSession.getInstance().newDevice ? "1" : "0"));
        // The guide report is queued before onQuit is dispatched.
        AnalyticsDispatcher.getInstance().onQuit();
    }

    public static void reportLevelUp(int level) {
        // The session keeps the level before it is dispatched; hasContentProvider then picks
        // direct reporting or the queue.
        UserSession.getInstance().setStatus(level);
        AnalyticsDispatcher.getInstance().onSetLevel(level);
        if (FNContext.hasContentProvider) {
            StatsReporter.reportPlayerLevel(level);
        } else {
            MissionQueue.addPlayerLevelReport(level);
        }
    }

    public static void reportStat(int stat) {
        if (FNContext.hasContentProvider) {
            StatsReporter.reportOnlineStep(stat);
        } else {
            // The queue receives the stat as its decimal string, e.g. 3 becomes "3".
            MissionQueue.addEventReport(stat + "");
        }
    }

    public static void reportLogin(LoginRecord record) {
        Log.d(TAG, "onLogin");
        // The session is updated before loginType and uid are read, so the dispatch and report use
        // the new record's values. Here the report path follows the overseas provider, unlike the
        // level and stat reports.
        UserSession.getInstance().isNewUser = true;
        UserSession.getInstance().updateRecord(record);
        AnalyticsDispatcher.getInstance().onPurchase(UserSession.getInstance().loginType + "", UserSession.getInstance().uid, record.status, record.loginType, record.parsedId, record.isNew);
        if (hasOverseasProvider()) {
            StatsReporter.reportLogin(record.extra, "", "", UserSession.getInstance().loginType + "");
        } else {
            MissionQueue.addPlayerUIDReport(record.extra, record.loginType, record.parsedId, record.isNew);
        }
    }

    public static void requestPermissions(String[] permissions, VarargsCallback callback) {
        // Only the granted path reaches callback, which gets onMessage with no arguments.
        PermissionUtils.getInstance().requestPermissions(FNContext.getInstance().getCurrentActivity(), permissions, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                callback.onMessage();
            }
        });
    }

    public static void setAgreementCallback(AgreementCallback callback) {
        agreementCallback = callback;
        // Answers "agree" at once only when adjustReady and firstLaunch are both true; otherwise
        // the callback stays stored.
        if (FNContext.adjustReady && FNContext.firstLaunch) {
            agreementCallback.onAgree("agree");
            agreementCallback = null;
        }
    }

    public static void setLanguage(String language) {
        AnalyticsDispatcher.getInstance().onSetLanguage(language);
    }

    public static void selectServer(LoginRecord record) {
        AnalyticsDispatcher.getInstance().onSelectServer(record);
        reportGameActivity(new ActivityRecord("100", "selServer", "login", UserSession.getInstance().newDevice ? "1" : "0"));
    }

    public static void setExtraData(int state, String message) {
        AnalyticsDispatcher.getInstance().onExtraData(state, message);
    }

    public static void bindAccount(BindInfo bindInfo, String loginType, AccountCallback callback) {
        CallbackRegistry.setAccountCallback(callback);
        AnalyticsDispatcher.getInstance().onBindAccount2(bindInfo, loginType);
    }

    public static void setScreenSize(int width, int height) {
        DeviceUtils.vibrate(width, height);
    }

    /**
     * Same quick-login rejection as login, but the caller's type is dispatched directly, with no
     * overseas branch and no pending state.
     */
    public static void loginWithType(int loginType, LoginListener listener) {
        if (!isQuickLogin()) {
            CallbackRegistry.setLoginListener(listener);
            AnalyticsDispatcher.getInstance().onLoginType(loginType);
        } else if (listener != null) {
            listener.onLoginFail("not_support", "");
        }
    }

    private static void initRoleInfo(LoginRecord record, boolean created) {
        // updateRecord's result only decides whether the log line is written.
        if (UserSession.getInstance().updateRecord(record)) {
            Log.d(TAG, "reportLogin initRoleInfo ture");
        }
    }

    public static void reportGameActivity(ActivityRecord record) {
        // Queued with the game activity endpoint path; reportGoodsFlow below differs only in the
        // path.
        MissionQueue.addActivityBehaviorReport(
                record.toJson(),
                "/stats/report/game_activity"
        );
    }

    public static void reportGoodsFlow(ProductChangeRecord record) {
        MissionQueue.addActivityBehaviorReport(
                record.toJson(),
                "/stats/report/goods_flow"
        );
    }
}
