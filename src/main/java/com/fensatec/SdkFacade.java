/*
 * Static entry point the game calls into. It forwards login, payment, role, guide and level events
 * to LifecycleDispatcher, and sends stats to either StatsReporter or MissionManager depending on
 * the overseas flag held by SystemInfo. Optional handlers for review, price lists and customer
 * service are stored in static fields by their setters. While a handler is unset, the matching
 * request method answers with a fixed reply or only logs. Several features first register a
 * callback through SdkListeners and then fire the dispatcher call, so the callback is already in
 * place when the dispatcher is told.
 */
package com.fensatec;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.callback.Callback;
import com.fensatec.network.JsonCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkFacade {

	public static String TAG = "k";
	/**
	 * Holds the pending privacy listener; setPrivacyCallback leaves it null when it answers at
	 * once.
	 */
	public static PrivacyCallback privacyCallback;
	private static com.fensatec.network.MapResultCallback reviewHandler;
	private static com.fensatec.network.ListCallback priceListHandler;
	private static JsonCallback customerService;
	/**
	 * Only ever set to 0 in this class; doLogin passes it on unless a quick-login key exists, and
	 * then resets it.
	 */
	private static int pendingLoginType;

	public static void reportGameActivity(com.fensatec.tracking.ActivityRecord reportGameActivityInfo) {
		// Both report helpers send the record's JSON to MissionManager under a fixed path, so the
		// record type chooses only the payload and the path, never the route.
		com.fensatec.mission.MissionManager.reportActivityBehavior(reportGameActivityInfo.toJson(), "/stats/report/game_activity");
	}

	public static void reportError(com.fensatec.cache.CacheStore error) {
		com.fensatec.lifecycle.LifecycleDispatcher.getInstance().onReportError(error);
	}

	public static void reportGoodsFlow(com.fensatec.tracking.ItemChangeRecord reportGoodsFlowInfo) {
		com.fensatec.mission.MissionManager.reportActivityBehavior(reportGoodsFlowInfo.toJson(), "/stats/report/goods_flow");
	}

	public static void setReviewHandler(com.fensatec.network.MapResultCallback reviewHandler) {
		Log.d(TAG, "setReviewHandler");
		SdkFacade.reviewHandler = reviewHandler;
	}

	public static void setCustomerService(JsonCallback customerService) {
		Log.d(TAG, "setmCustomerService");
		SdkFacade.customerService = customerService;
	}

	public static void setPriceListHandler(com.fensatec.network.ListCallback priceListHandler) {
		Log.d(TAG, "setPayHandler");
		SdkFacade.priceListHandler = priceListHandler;
	}

	public static void loginByType(int loginType, com.fensatec.callback2.AuthListener callback) {
		com.fensatec.login.LoginDispatcher.create().login(loginType, callback);
	}

	/**
	 * The first branch depends on SystemInfo's cached flag and the second on FNContext.overseas.
	 * When both are false the call does nothing and callback is never used.
	 */
	public static void login(com.fensatec.callback2.AuthListener callback) {
		Log.d(TAG, "Login:" + FNContext.overseas);
		if (isOverseas()) {
			com.fensatec.login.LoginDispatcher.create().loginByView(callback);
			// Reset so that any later doLogin reports status 0 unless a quick-login key is
			// configured.
			pendingLoginType = 0;
		} else if (FNContext.overseas) {
			doLogin();
		}
	}

	public static void pay(com.fensatec.pay.PayOrder order, com.fensatec.callback2.PayListener payListener) {
		// payType is fixed at 0 and is used only in the log line.
		int payType = 0;
		Log.d(TAG, "Pay:" + order.toString() + ",payType:" + payType);
		com.fensatec.pay.PayManager.getInstance().startPay(order, new Callback<com.fensatec.pay.PayResult>() {

			@Override
			public void onSuccess(com.fensatec.pay.PayResult data) {
				payListener.onSuccess(data);
			}

			@Override
			public void onCancel() {
				payListener.onCancel();
			}

			@Override
			public void onError(int code, String errorMessage) {
				// The error reaches the listener with the shared PayResult instance and a
				// "code:message" text; for example, code -2 with "timeout" gives "-2:timeout".
				payListener.onFailure(com.fensatec.pay.PayResult.getInstance(), "" + code + ":" + errorMessage);
			}
		});
	}

	public static void review(Callback<Map> callback) {
		// A null callback ends the call with only a log line, since there is nothing to answer.
		if (callback == null) {
			Log.d(TAG, "callback is null");
			return;
		}
		if (reviewHandler == null) {
			Log.d(TAG, "review not supported");
			// -100 is the fixed code the game receives whenever no review handler has been set.
			callback.onError(-100, "not supported");
		} else {
			reviewHandler.onResult(callback);
		}
	}

	public static void showAiHelp(String txt, JSONObject params) {
		// Without a handler the request is dropped after the log line, and nothing is sent back to
		// the caller.
		if (customerService == null) {
			Log.d(TAG, "ShowAIHelp mCustomerService is null");
			return;
		}
		customerService.onResponse(txt, params);
	}

	private static void doLogin() {
		Log.d(TAG, "doLogin");
		// A non-empty FN_QUICK_KEY in the manifest metadata makes the status 5; otherwise the
		// pending type is used.
		if (hasQuickLoginKey()) {
			Log.d(TAG, "isQuick");
			com.fensatec.lifecycle.LifecycleDispatcher.getInstance().doLogin(5);
		} else {
			com.fensatec.lifecycle.LifecycleDispatcher.getInstance().doLogin(pendingLoginType);
		}

		pendingLoginType = 0;
	}

	public static void requestAdjustId(com.fensatec.callback2.StringCallback adjustIdCallback) {
		// A stored id is delivered at once. In either case the callback is then registered with
		// SdkListeners.
		if (com.fensatec.util.KvStore.contains("adjustId")) {
			adjustIdCallback.onResult(com.fensatec.util.KvStore.getString("adjustId"));
		}
		com.fensatec.callback2.SdkListeners.setAdjustIdCallback(adjustIdCallback);
	}

	public static com.fensatec.cache.RecordInfo buildDeviceInfo() {
		com.fensatec.cache.RecordInfo deviceInfo = new com.fensatec.cache.RecordInfo();
		// The OS family goes into platform and the OS version into os. A HarmonyOS device
		// overwrites platform and os.
		deviceInfo.setModel(Build.MODEL.trim());
		deviceInfo.setBrand(Build.BRAND);
		deviceInfo.setPlatform("android");
		deviceInfo.setOs("Android " + Build.VERSION.RELEASE);
		if (com.fensatec.util.SystemInfo.isHarmonyOs()) {
			deviceInfo.setPlatform("harmony");
			deviceInfo.setOs("Harmony " + com.fensatec.util.SystemInfo.getHarmonyVersion());
		}

		ActivityManager systemService = (ActivityManager) FNContext.getInstance().getApplicationContext().getSystemService("activity");
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		systemService.getMemoryInfo(memoryInfo);
		// Total RAM in MiB, rounded down: 4294967296 bytes / 1048576 = 4096, stored as "4096M".
		deviceInfo.setMemory((memoryInfo.totalMem / 1048576) + "M");
		return deviceInfo;
	}

	public static void getPriceList(List<String> priceIds, com.fensatec.callback2.MapCallback priceCallback) {
		Log.d(TAG, "getPriceList");
		// With no pay handler the caller still gets an answer: an empty price map and the currency
		// "USD".
		if (priceListHandler == null) {
			Log.d(TAG, " not supported");
			if (priceCallback != null) {
				priceCallback.onResult(new HashMap<String, String>(), "USD");
			}
			return;
		}
		priceListHandler.onList(priceIds, priceCallback);
	}

	public static boolean isOverseas() {
		// Reads the cached flag from SystemInfo, which stays false until manifest metadata has
		// been read once.
		return com.fensatec.util.SystemInfo.isOverseas(null);
	}

	public static boolean hasQuickLoginKey() {
		return !TextUtils.isEmpty(com.fensatec.util.SystemInfo.getMetaDataValue("FN_QUICK_KEY"));
	}

	public static void bindAccount(com.fensatec.callback2.BoolStringCallback callback) {
		// Each outcome becomes a JSON text with code and msg, and only onUserInfo reports true. If
		// a put fails, the object is still sent as filled so far.
		com.fensatec.login.LoginDispatcher.create().bind(6, new com.fensatec.callback2.AuthListener() {
			@Override
			public void onCancel() {
				JSONObject object = new JSONObject();
				try {
					// Cancel is reported as code -1 with msg "cancel".
					object.put("code", -1);
					object.put("msg", "cancel");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.onResult(false, object.toString());
			}

			@Override
			public void onFailure(String code, String msg) {
				JSONObject object = new JSONObject();
				try {
					object.put("code", code);
					object.put("msg", msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.onResult(false, object.toString());
			}

			@Override
			public void onUserInfo(com.fensatec.callback2.UserInfo user) {
				JSONObject object = new JSONObject();
				try {
					object.put("code", 0);
					object.put("msg", "suc");
					// Name and photo come from the UserInfo singleton, not from the user argument.
					object.put("name", com.fensatec.user.UserInfo.getInstance().name);
					object.put("photo", com.fensatec.user.UserInfo.getInstance().photo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.onResult(true, object.toString());
			}
		});
	}

	public static void onCreateRole(com.fensatec.user.AccountData param) {
		Log.d(TAG, "onCreateRole");
		// The numeric server id is turned into a String for onCreateRole.
		com.fensatec.lifecycle.LifecycleDispatcher.getInstance().onCreateRole("" + param.serverId, param.level, param.serverName);
		// newUser becomes "1" or "0" in the last field; the guide and server-selection records use
		// the same pattern.
		com.fensatec.tracking.ActivityRecord activityRecord = new com.fensatec.tracking.ActivityRecord("100", "create_role", "create_role", com.fensatec.user.UserInfo.getInstance().newUser ? "1" : "0");
		reportGameActivity(activityRecord);
	}

	public static void shareToFacebook(Bitmap bitmap, String link, com.fensatec.callback2.ActionListener shareCallback) {
		// Registered before the upload call, so the callback is already in place when the
		// dispatcher is told about the image.
		com.fensatec.callback2.SdkListeners.setShareListener(shareCallback);
		com.fensatec.lifecycle.LifecycleDispatcher.getInstance().onFacebookShare(bitmap, link);
	}

	public static void onFinishGuide() {
		Log.d(TAG, "onFinishGuide");
		com.fensatec.tracking.ActivityRecord activityRecord2 = new com.fensatec.tracking.ActivityRecord("100", "guide_finish", "guide_finish", com.fensatec.user.UserInfo.getInstance().newUser ? "1" : "0");
		reportGameActivity(activityRecord2);
		// onGuideFinish fires only after the guide record has been reported.
		com.fensatec.lifecycle.LifecycleDispatcher.getInstance().onGuideFinish();
	}

	public static void onLevelUp(int level) {
		Log.d(TAG, "onLevelUp:" + level);
		// The level is stored on UserInfo before any report, so later reads see the new value.
		com.fensatec.user.UserInfo.getInstance().setLevel(level);
		com.fensatec.lifecycle.LifecycleDispatcher.getInstance().onPlayerLevelUp(level);
		if (isOverseas()) {
			com.fensatec.mission.StatsReporter.reportPlayerLevel(level);
		} else {
			com.fensatec.mission.MissionManager.reportPlayerLevel(level);
		}
	}

	public static void setAppStateListener(com.fensatec.callback2.ResultListener appStateListener) {
		com.fensatec.callback2.SdkListeners.setAppStateListener(appStateListener);
	}

	public static void reportEventCode(int loginEvent) {
		if (isOverseas()) {
			com.fensatec.mission.StatsReporter.reportLoginStep(loginEvent);
		} else {
			com.fensatec.mission.MissionManager.reportEvent("" + loginEvent);
		}
	}

	public static void onLogin(com.fensatec.user.AccountData param) {
		Log.d(TAG, "onLogin");
		com.fensatec.user.UserInfo.getInstance().loggedIn = true;
		// UserInfo is updated from param before its uid and nick are read for onPlayerLogin, so the
		// dispatcher gets the new account's values.
		com.fensatec.user.UserInfo.getInstance().update(param);
		com.fensatec.lifecycle.LifecycleDispatcher.getInstance().onPlayerLogin("" + com.fensatec.user.UserInfo.getInstance().uid, com.fensatec.user.UserInfo.getInstance().nick, param.power, param.level, param.serverId, param.newRole);
		if (isOverseas()) {
			// The overseas report sends the uid from param and the local UserInfo uid as text; the
			// two middle fields are empty.
			com.fensatec.mission.StatsReporter.reportLogin(param.uid, "", "", "" + com.fensatec.user.UserInfo.getInstance().uid);
		} else {
			com.fensatec.mission.MissionManager.reportPlayerUid(param.uid, param.level, param.serverId, param.newRole);
		}
		// A toast is shown whenever FN_CGI_PREFIX did not match a production host.
		if (!com.fensatec.util.SystemInfo.isProduction()) {
			com.fensatec.util.ToastUtil.showToast("Current is Test Env");
		}
	}

	public static void requestPermissions(String[] permissions, com.fensatec.callback.MessageHandler handler) {
		// The request runs on the current top activity, and handler runs only through onGranted.
		com.fensatec.util.PermissionHelper.getInstance().requestPermissions(FNContext.getInstance().getTopActivity(), permissions, new com.fensatec.util.PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				handler.handle();
			}
		});
	}

	public static void setPrivacyCallback(PrivacyCallback privacyCallback) {
		SdkFacade.privacyCallback = privacyCallback;
		// With FNContext.debugMode and FNContext.overseas both set, consent is given at once and
		// the field is cleared. The callback then fires once here and is not kept for later.
		if (FNContext.debugMode && FNContext.overseas) {
			privacyCallback.onPrivacyResult("agree");
			SdkFacade.privacyCallback = null;
		}
	}

	public static void trackEvent(String eventName) {
		com.fensatec.lifecycle.LifecycleDispatcher.getInstance().onReportAdjustEvent(eventName);
	}

	public static void selectServer(com.fensatec.user.AccountData param) {
		com.fensatec.lifecycle.LifecycleDispatcher.getInstance().onSelectServer(param);
		com.fensatec.tracking.ActivityRecord activityRecord = new com.fensatec.tracking.ActivityRecord("100", "selServer", "login", com.fensatec.user.UserInfo.getInstance().newUser ? "1" : "0");
		reportGameActivity(activityRecord);
	}

	public static void share(int shareType, String content) {
		com.fensatec.lifecycle.LifecycleDispatcher.getInstance().onShare(shareType, content);
	}

	public static void showAd(AdType type, String placement, com.fensatec.callback2.ViewCallback adCallback) {
		com.fensatec.callback2.SdkListeners.setAdCallback(adCallback);
		com.fensatec.lifecycle.LifecycleDispatcher.getInstance().onShowAd(type, placement);
	}

	public static void vibrate(int milliseconds, int amplitude) {
		// Arguments pass straight through; SystemInfo.vibrate treats the first as a duration and
		// the second as an amplitude.
		com.fensatec.util.SystemInfo.vibrate(milliseconds, amplitude);
	}
}
