/*
 * Static helpers that read device, package, locale, network and time zone details, plus cached
 * manifest metadata. The first metadata read builds a cache of FN_ and XG keys and then sets the
 * overseas and production flags from FN_CGI_PREFIX. Until some metadata has been requested,
 * isOverseas and isProduction return their defaults of false and true. The version name, the
 * package name and the android id (through KvStore) are looked up once and kept for later calls.
 */
package com.fensatec.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SystemInfo {

	private static String TAG = "a";
	private static boolean overseas;
	/**
	 * Defaults to true, so production behaviour applies unless FN_CGI_PREFIX says otherwise.
	 */
	private static boolean production = true;
	/**
	 * A zero-length array used only as the monitor for building metaDataCache.
	 */
	private static byte[] metaDataLock = new byte[0];
	private static volatile Map<String, String> metaDataCache;
	private static String versionName;
	private static String packageName;
	public static String readPrivacyKey = "isReadPrivacy";
	public static String telTokenKey = "loginTelToken";
	public static String telTokenExpiredKey = "loginTelTokenExpired";

	/**
	 * The context argument is ignored; the result is the flag set by loadMetaFlags.
	 */
	public static boolean isOverseas(Context context) {
		return overseas;
	}

	public static boolean isProduction() {
		return production;
	}

	public static long getBootTimeMillis() {
		// Wall-clock time minus time since boot gives the epoch millisecond at which the device
		// booted; for example, now 1000000 ms with 250000 ms since boot gives 750000.
		return System.currentTimeMillis() - SystemClock.elapsedRealtime();
	}

	@SuppressWarnings("SpellCheckingInspection")
	private static String formatGmtOffset(int rawOffset) {
		// rawOffset is in milliseconds: 28800000 becomes 480 minutes and gives "+8", while
		// -18000000 becomes -300 and gives "-5". Only the sign and whole hours appear in the
		// result.
		int offset = rawOffset / 1000 / 60;
		char sign = offset < 0 ? '-' : '+';
		int offsetHr = Math.abs(offset / 60);
		int offsetMin = Math.abs(offset % 60);
		return String.format("%s%d", sign, offsetHr);
	}

	//设备号
	@SuppressLint("HardwareIds")
	public static String getAndroidId(Context context) {
		// A value stored under android_id is returned before the settings lookup, and a fresh
		// lookup is written back under that key.
		String androidid = KvStore.getString("android_id");
		if ("" != androidid) {
			Log.e("PrivacyMission", "2本地缓存AndroidId:" + androidid);
			return androidid;
		}
		androidid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		KvStore.put("android_id", androidid);
		return androidid;
	}

	/**
	 * 获取当前应用程序的versionName
	 *
	 * @return versionName
	 */
	public static String getVersionName() {
		// Cached after the first successful lookup; on failure it stays null and the lookup is
		// repeated on the next call.
		if (versionName == null) {
			Context context = FNContext.getInstance().getApplicationContext();
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
				versionName = packageInfo.versionName;
			} catch (Throwable e) {
				Log.d(TAG, "" + e.getMessage() + e);
			}
		}
		return versionName;
	}

	public static String getMetaData(Context context, String key) {
		if (metaDataCache == null) {
			// Double-checked locking, so the manifest is parsed once even when threads race on the
			// first call.
			synchronized (metaDataLock) {
				if (metaDataCache == null) {
					try {
						ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
						// The map is filled before it is assigned, so a reader outside the lock
						// never sees it half filled; an application without meta-data gets an
						// empty one.
						Map<String, String> map = new HashMap<>();
						for (String metaKey : info.metaData == null ? Collections.<String>emptySet() : info.metaData.keySet()) {
							// Only keys with the FN_ or XG prefix are kept, and each value is
							// stored in its String form, so a number 5 becomes "5".
							if (metaKey.startsWith("FN_") || metaKey.startsWith("XG")) {
								String value = String.valueOf(info.metaData.get(metaKey));
								map.put(metaKey, value);
							}
						}
						metaDataCache = map;
					} catch (PackageManager.NameNotFoundException e) {
						Log.d(TAG, "" + e.getMessage() + e);
					}
					// Runs once, right after the cache is built and still inside the lock.
					loadMetaFlags();
				}
			}
		}
		// Still null only if the package lookup failed, in which case every key reads as null.
		if (metaDataCache == null) {

			return null;
		}
		return metaDataCache.get(key);
	}

	public static String getMetaDataValue(String key) {
		return getMetaData(FNContext.getInstance().getApplicationContext(), key);
	}

	public static void logDeviceIds() {
		Context context = FNContext.getInstance().getApplicationContext();
		// The MAC value is always "" here, and the IMEI value always null.
		FNContext.macAddress = getMacAddress(context);
		FNContext.androidId = getAndroidId(context);
		FNContext.imei = getImei(context);
		FNContext.deviceName = getDeviceName(context);
		Log.e("PrivacyMission", "MAC1:" + FNContext.macAddress);
		Log.e("PrivacyMission", "AndroidId:" + FNContext.androidId);
		Log.e("PrivacyMission", "IMEI:" + FNContext.imei);
		Log.e("PrivacyMission", "DeviceName:" + FNContext.deviceName);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("HardwareIds")
	public static String getDeviceName(Context context) {
		// 系统声明的设备名称
		return Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
	}

	public static String getHarmonyVersion() {
		try {
			Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
			// SystemProperties is read by reflection; a missing or empty property, or any failure,
			// yields "".
			String version = (String) propertiesClass.getDeclaredMethod("get", String.class).invoke(propertiesClass, "hw_sc.build.platform.version");
			if (TextUtils.isEmpty(version)) {
				return "";
			}
			return version;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			return "";
		}
	}

	public static String getLocale() {
		Locale locale = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From API 24, the first entry of the user's locale list is used.
			locale = LocaleList.getDefault().get(0);
		} else {
			locale = Locale.getDefault();
		}
		// The script is included only when set: "en-US" without one, "zh-Hans-CN" with one.
		if (locale.getScript().equals("")) {
			return locale.getLanguage() + '-' + locale.getCountry();
		} else {
			return locale.getLanguage() + '-' + locale.getScript() + '-' + locale.getCountry();
		}
	}

	public static String getNetworkType() {
		String networkType = "NONE";
		ConnectivityManager connectivityManager = (ConnectivityManager) FNContext.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return networkType;
		}
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
		// Any available non-Wi-Fi connection is reported as "4G", and a Wi-Fi network that is
		// still connecting already counts as "WIFI".
		if (null != activeInfo && activeInfo.isAvailable()) {
			NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetworkInfo != null) {
				NetworkInfo.State state = wifiNetworkInfo.getState();

				if (state != null && (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state)) {
					networkType = "WIFI";
				} else {
					networkType = "4G";
				}
			} else {
				networkType = "4G";
			}
		} else {
			networkType = "NONE";
			return networkType;
		}
		return networkType;
	}

	@SuppressWarnings("SpellCheckingInspection")
	public static PackageInfo getPackageInfo() {
		Context context = FNContext.getInstance().getApplicationContext();
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();

		// Stays null if the lookup fails, so callers must handle a null result.
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (Throwable e) {
			Log.d(TAG, "" + e.getMessage() + e);
		}

		return packageInfo;
	}

	public static String getPackageName() {
		if (packageName == null) {
			packageName = FNContext.getInstance().getApplicationContext().getPackageName();
		}
		return packageName;
	}

	public static String getTimeZoneTag() {
		TimeZone tz = TimeZone.getDefault();
		String id = tz.getID();
		String gmtOffset = formatGmtOffset(tz.getRawOffset());
		String displayName = tz.getDisplayName();
		// Only the GMT offset goes into the tag, for example "GMT+8".
		return "GMT" + gmtOffset;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({"HardwareIds"})
	public static String getMacAddress(Context context) {
		return "";
	}

	@SuppressLint({"HardwareIds", "SpellCheckingInspection"})
	public static String getImei(Context context) {
		return null;
	}

	public static boolean isHarmonyOs() {
		try {
			Class buildExClass = Class.forName("com.huawei.system.BuildEx");
			Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
			// True only when the BuildEx class exists and reports the brand "harmony"; any
			// reflection failure gives false.
			return "harmony".equals(osBrand);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isMainProcess() {
		String packageName = getPackageName();
		String processName = AppUtils.getProcessName(FNContext.getInstance().getApplicationContext());
		// An Android app's main process is named after its package, so a match means the current
		// process is the main one.
		return packageName.equals(processName);
	}

	private static void loadMetaFlags() {
		String cgiPrefix = getMetaDataValue("FN_CGI_PREFIX");
		if (cgiPrefix != null) {
			// Overseas when the prefix contains .gamestudio.example, production when it contains
			// either mprogram host. Without the key, both flags keep their defaults.
			overseas = cgiPrefix.contains(".gamestudio.example");
			production = cgiPrefix.contains("mprogram.publisher-cn.example") || cgiPrefix.contains("mprogram.gamestudio.example");
			Log.d(TAG, "isOverseasFlag:" + overseas + " isProduction:" + production);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void vibrate(int duration, int amplitude) {
		// Non-positive values fall back to 30 ms and an amplitude of 1.
		if (duration <= 0) {
			duration = 30;
		}
		if (amplitude <= 0) {
			amplitude = 1;
		}

		Activity activity = FNContext.getInstance().getTopActivity();
		FNContext.getInstance().getTopActivity();

		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From API 26 both duration and amplitude apply; older devices take the duration
				// only.
				VibrationEffect vibrationEffect = VibrationEffect.createOneShot(duration, amplitude);
				if (vibrationEffect != null) {
					vibrator.vibrate(vibrationEffect);
				}
			} else {
				vibrator.vibrate(duration);
			}
		}
	}
}
