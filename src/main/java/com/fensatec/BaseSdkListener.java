/*
 * Callback contract for SDK-level events. It covers errors, account and role changes, sharing,
 * payments, login status, activity lifecycle, permission and activity results, image upload,
 * privacy and real-name results. Its method names match the calls SdkFacade makes on
 * LifecycleDispatcher, such as onStatusChanged, onServerChanged and onImageUploaded.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fensatec.user.AccountData;

public interface BaseSdkListener {

	void onError(int errorCode, String errorMessage);

	void onAccountChanged(String account);

	/**
	 * serverId is an int here but a String in onServerChanged.
	 */
	void onRoleInfo(String userId, String roleName, int vipLevel, int level, int serverId, boolean newUser);

	void onServerChanged(String serverId, int level, String roleName);

	void onShare(AdType type, String content);

	void onEventReport(com.fensatec.cache.CacheStore event);

	void onPayFinish(com.fensatec.pay.PayResult result);

	void onStatusChanged(int loginStatus);

	void onLoginSuccess(AccountData payload);

	void onPaySuccess(com.fensatec.pay.PayResult result);

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onExit();

	void onRestart();

	void onAttachActivity(Activity activity);

	void onOrientationChanged(int newConfig);

	void onShowLoading();

	void onHideLoading();

	void onPurchase(String provider, double price, String currency, String orderId, String receiptId);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onCloseWindow();

	void onImageUploaded(Bitmap imageData, String filePath);

	void onRegisterFinish();

	void onSwitchAccount();

	void onLogout();

	void onRealNameResult(int result);

	void onPrivacyAgreed();

	void onPayCancel(com.fensatec.pay.PayResult result);
}
