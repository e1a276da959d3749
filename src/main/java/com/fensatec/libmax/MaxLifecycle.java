/*
 * Drives the AppLovin MAX ad flow from adapter callbacks. onBackPressed starts the SDK through
 * MaxSdkManager, onLoginType asks the rewarded and interstitial managers to preload, and
 * onBindAccount2 shows one of those two formats for a placement. The remaining overrides only log
 * or do nothing.
 */
package com.fensatec.libmax;

import android.util.Log;

import com.fensatec.AdType;
import com.fensatec.FNContext;
import com.fensatec.pay.PayManager;
import com.fensatec.AnalyticsAdapter;

public class MaxLifecycle extends AnalyticsAdapter {

	static final String TAG = "d";

	public MaxLifecycle(FNContext appContext) {
		super(appContext);
	}

	/**
	 * Application 生命周期回调 - onApplicationCreate
	 */
	@Override
	public void onResume() {
		Log.d(TAG, "onLifecycleApplicationCreate");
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
		// initSdk returns early outside the main process, so in any other process this call only
		// does the WebView set-up.
		MaxSdkManager.getInstance().initSdk();
		Log.d(TAG, "onLifecycleLaunchActivityCreate:");
	}

	@Override
	public void onLoginType(int loginType) {
		// The base handler runs first; the ad loads are requested after it returns.
		super.onLoginType(loginType);
		MaxSdkManager.getInstance().initAd();
	}

	/**
	 * Activity 生命周期回调 - onActivityOnResume
	 */
	@Override
	public void onRestart() {
		Log.d(TAG, "onLifecycleLaunchActivityResume");
	}

	@Override
	public void onSubmitRole(String roleId, int serverId, String roleName) {
	}

	@Override
	public void onGuideFinish2() {
		Log.d(TAG, "onAccountRequestFinished");
	}

	@Override	
	public void onPurchase(String id, String currency, int quality, int amountCoin, int amount, boolean status) {
		Log.d(TAG, "onPlayerLogin");
	}


	@Override
	public void onSdkEvent(PayManager settleInfo) {
		// settleInfo is dereferenced, so a null argument throws NullPointerException.
		Log.d(TAG, "onSettle:" + settleInfo.toString());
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
	public void onSetOrientation(int orientation) {
	}

	/**
	 * 按广告类型展示对应广告
	 */
	@Override
	public void onBindAccount2(AdType adType, String placement) {
		// The base version runs for every ad type, including the ones the switch ignores.
		super.onBindAccount2(adType, placement);
		// The placement id is passed on; ad types other than these two are ignored.
		switch(adType){
			// Example: RewardVideo with placement "home" calls MaxRewardedManager.showAd("home"),
			// while Interstitial with the same placement goes to showInterstitial instead.
			case RewardVideo: MaxRewardedManager.getInstance().showAd(placement);
				break;
			case Interstitial:
				MaxInterstitialManager.getInstance().showInterstitial(placement);
				break;
			default:
				break;
		}
	}
}
