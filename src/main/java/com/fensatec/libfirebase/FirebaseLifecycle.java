/*
 * Connects Firebase set-up to the adapter callbacks. onResume starts the advertising-id lookup on
 * a background thread, initialises the default FirebaseApp, then requests the messaging token. Of
 * the other overrides, some only write a log line and the rest are empty.
 */
package com.fensatec.libfirebase;

import android.util.Log;

import com.fensatec.AdType;
import com.fensatec.FNContext;
import com.fensatec.pay.PayManager;
import com.fensatec.AnalyticsAdapter;
import com.google.firebase.FirebaseApp;

public class FirebaseLifecycle extends AnalyticsAdapter {

	static final String TAG = "d";

	public FirebaseLifecycle(FNContext appContext) {
		super(appContext);
	}

	/**
	 * Application 生命周期回调 - onApplicationCreate
	 */
	@Override
	public void onResume() {
		FirebaseTokenUtil.fetchAdId(FNContext.getInstance().getContext());

		Log.d(TAG, "onLifecycleApplicationCreate");
		// fetchPushToken goes through FirebaseMessaging.getInstance(), so it has to follow
		// initializeApp; the ad-id fetch uses no Firebase API and can start earlier.
		FirebaseApp.initializeApp(FNContext.getInstance().getContext());

		FirebaseTokenUtil.fetchPushToken();
	}

	@Override
	public void onPause() {
	}

	/**
	 * Activity 生命周期回调 - onActivityOnPause
	 */
	@Override
	public void onLogout() {
		Log.d(TAG, "onLifecycleLaunchActivityPause");
	}

	/**
	 * Activity 生命周期回调 - onActivityOnCreate
	 */
	@Override
	public void onBackPressed() {
		Log.d(TAG, "onLifecycleLaunchActivityCreate:");
	}

	/**
	 * Activity 生命周期回调 - onActivityOnResume
	 */
	@Override
	public void onRestart() {
		Log.d(TAG, "onLifecycleLaunchActivityResume");
	}

	/**
	 * Empty overrides do not call super, so the base AnalyticsAdapter version of each of these
	 * events never runs for this adapter.
	 */
	@Override
	public void onSubmitRole(String roleId, int serverId, String roleName) {
	}

	@Override
	public void onGuideFinish2() {
		Log.d(TAG, "onAccountRequestFinished");
	}



	@Override
	public void onPurchase(String id, String currency, int quality, int amountCoin, int amount, boolean status) {
	}


	@Override
	public void onSdkEvent(PayManager settleInfo) {
		// settleInfo is dereferenced, so a null argument throws NullPointerException here.
		Log.d(TAG, "onSettle:" + settleInfo.toString());
	}


	@Override
	public void onSetOrientation(int orientation) {
	}



	@Override
	public void onNewIntent() {
	}


	@Override
	public void onSwitchAccount() {
	}

	@Override
	public void onInitFinish() {
	}

	@Override
	public void onBindAccount2(AdType adType, String placement) {
	}
}
