/*
 * Callback contract for SDK-level events. It covers the application and activity lifecycle, login,
 * role and level events, payments, sharing, ads, reports, and permission and activity results.
 * Each method is named after the event that LifecycleDispatcher logs for it.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fensatec.user.AccountData;

public interface BaseSdkListener {

	void onShare(int shareType, String content);

	void onReportAdjustEvent(String eventName);

	/**
	 * serverId is an int here but a String in onCreateRole.
	 */
	void onPlayerLogin(String uid, String nick, int power, int level, int serverId, boolean newRole);

	void onCreateRole(String serverId, int level, String serverName);

	void onShowAd(AdType type, String placement);

	void onReportError(com.fensatec.cache.CacheStore event);

	void onSettle(com.fensatec.pay.PayResult result);

	void doLogin(int loginType);

	void onSelectServer(AccountData account);

	void onPayCanceled(com.fensatec.pay.PayResult result);

	void onActivityResume();

	void onActivityCreate();

	void onGuideFinish();

	void onRegistration();

	void onApplicationCreate();

	void onActivityPause();

	void onMainActivityCreate(Activity activity);

	void onReportOnlineTime(int seconds);

	void onDeviceActive();

	void onActivityStart();

	void onAdRevenue(String currency, double revenue, String adUnitId, String networkName, String placement);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onAntiAddictCountDown();

	void onFacebookShare(Bitmap bitmap, String link);

	void onActivityDestroy();

	void onAccountRequestFinished();

	void onActivityRestart();

	void onPlayerLevelUp(int level);

	void onActivityStop();

	void onPayFail(com.fensatec.pay.PayResult result);
}
