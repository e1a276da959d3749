/*
 * Gathers device and app facts: boot time, time zone offset, Android ID, IMEI, MAC address, device
 * name, version and package name, manifest meta-data, network type, asset and provider checks, the
 * main-process test and vibration. The identifier getters first read a cached value from MMKVUtils
 * and only ask the system when nothing is stored, then store what they find, so a value found once
 * is reused on later runs. Many methods take their Context from FNContext.getInstance(), which
 * therefore has to be ready before they are called. reportDeviceInfo runs the identifier getters
 * in turn and copies their results into static FNContext fields.
 */
package com.fensatec.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNContext;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DeviceUtils {
    private static String TAG = "a";
    /**
     * Lock object that guards the one-time build of metaDataCache.
     */
    private static byte[] metaDataLock = new byte[0];
    /**
     * Holds only meta-data entries whose keys start with FN_ or XG. It stays null when the package
     * lookup fails, so the next call tries again.
     */
    private static Map<String, String> metaDataCache = null;
    public static String readPrivacyKey = "isReadPrivacy";
    public static String loginTelTokenKey = "loginTelToken";
    public static String loginTelTokenExpiredKey = "loginTelTokenExpired";


    /**
     * 获取开机时间的毫秒值
     */
    public static long getBootTimeMillis() {
        // Current wall-clock time minus time elapsed since boot gives the boot moment. Example:
        // now 1,000,000 ms and 400,000 ms since boot give 600,000. The result moves if the user
        // changes the clock.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }


    /**
     * 将时区偏移(毫秒)格式化为带符号的小时数，如 +08
     */
    private static String formatOffset(int rawOffset) {
        // Example: +8 h is 28,800,000 ms, which gives 480 minutes, 8 hours and the result "+08".
        // For -5:30, -19,800,000 ms gives -330 minutes, 5 hours and "-05"; the minutes are not
        // part of the returned text.
        int offsetMinutes = rawOffset / 1000 / 60;
        byte minutesPerHour = 60;
        int hours = Math.abs(offsetMinutes / minutesPerHour);
        int minutes = Math.abs(offsetMinutes % minutesPerHour);
        String sign;
        if (offsetMinutes < 0) {
            sign = "-";
        } else {
            sign = "+";
        }

        return String.format("%s%02d", sign, hours);
    }

    /**
     * 获取安卓ID
     */

    public static String getAndroidId(Context context){
        // A value cached through MMKVUtils short-circuits the system lookup. Otherwise the value
        // read below is stored for later calls.
        String androidId = MMKVUtils.getString("android_id");
        if("" != androidId){
            Log.e("PrivacyMission","2本地缓存AndroidId:"+ androidId);
            return androidId;
        }
        String androidid = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        MMKVUtils.put("android_id",androidid);
        return androidid;
    }


    /**
     * 获取本地版本名
     */
    private static String versionName = null;

    /**
     * Cached in a static field after the first successful read. A failed lookup leaves it null, so
     * the next call retries.
     */
    public static String getVersionName() {
        if (versionName == null) {
            Context context = FNContext.getInstance().getContext();
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();

            try {
                versionName = packageManager.getPackageInfo(packageName, 0).versionName;
            } catch (Throwable ex) {
                Log.d(TAG, ex.getMessage() + ex);
            }
        }

        return versionName;
    }

    /**
     * 获取MetaData
     */
    public static String getMetaData(Context context, String key) {
        // Double-checked lazy build: the first call loads every matching entry under the lock, and
        // later calls are plain map lookups.
        if (metaDataCache == null) {
            synchronized (metaDataLock) {
                if (metaDataCache == null) {
                    try {
                        // Without GET_META_DATA appInfo.metaData is not filled.
                        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        metaDataCache = new HashMap();
                        // An application without meta-data keeps an empty cache.
                        Iterator iterator = appInfo.metaData == null ? Collections.emptyIterator() : appInfo.metaData.keySet().iterator();

                        while (iterator.hasNext()) {
                            String name = (String) iterator.next();
                            // Keys with any other prefix are never cached, so asking for them
                            // returns null even when the manifest declares them.
                            if (name.startsWith("FN_") || name.startsWith("XG")) {
                                // String.valueOf turns non-string meta-data into text. Example: an
                                // integer 123 is stored as "123".
                                String value = String.valueOf(appInfo.metaData.get(name));
                                metaDataCache.put(name, value);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException ex) {
                        Log.d(TAG, ex.getMessage() + ex);
                    }
                }
            }
        }

        return metaDataCache == null ? null : metaDataCache.get(key);
    }

    /**
     * 获取指定MetaData
     */
    public static String getMetaDataValue(String key) {
        Context ctx = FNContext.getInstance().getContext();
        return getMetaData(ctx,key);
    }

    /**
     * 采集设备MAC、AndroidId、IMEI及设备名
     */
    public static void reportDeviceInfo() {
        // Runs the getters in the order MAC, Android ID, IMEI, device name. Each of the first
        // three may read or write its MMKV cache entry.
        Context ctx = FNContext.getInstance().getContext();
        FNContext.macAddress = getMacAddress(ctx);
        FNContext.androidId = getAndroidId(ctx);
        FNContext.imei = getImei(ctx);
        FNContext.deviceName = getDeviceName(ctx);
        Log.e("PrivacyMission", "MAC1:" + FNContext.macAddress);
        Log.e("PrivacyMission", "AndroidId:" + FNContext.androidId);
        Log.e("PrivacyMission", "IMEI:" + FNContext.imei);
        Log.e("PrivacyMission", "DeviceName:" + FNContext.deviceName);

    }

    /**
     * 获取手机名字
     */
    public static String getDeviceName(Context context){
        // Returns null when the system has no device name set.
        return Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
    }

    /**
     * 获取鸿蒙版本
     */
    public static String getHwPlatformVersion() {
        // Reads a system property by reflection on the hidden SystemProperties.get. Returns ""
        // when the property is empty or missing, or when any reflection step fails, so the result
        // is never null.
        String key = "hw_sc.build.platform.version";
        try {
            Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = propertiesClass.getDeclaredMethod("get", String.class);
            String version = (String)getMethod.invoke(propertiesClass, key);
            return TextUtils.isEmpty(version) ? "" : version;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * 获取手机IMEI串号
     */
    public static String getImei(Context context){
        // From Android 10 (Q) on, it returns null without any lookup. Below that it uses the
        // cached value first; otherwise it asks ImeiUtils and caches the result.
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.Q)
            return null;
        String imeiAddress = MMKVUtils.getString("imei");
        if("" != imeiAddress){
            Log.e("PrivacyMission","3本地缓存IMEI地址:"+imeiAddress);
            return imeiAddress;
        }
        String imei = ImeiUtils.getImei(context);
        MMKVUtils.put("imei",imei);
        return imei;
    }

    /**
     * 获取手机macaddress
     */
    public static String getMacAddress(Context context) {
       // Picks the source by API level: before M the WifiManager, from M up to N the sysfs file,
       // from N on the network interfaces. Together the three branches cover every level.
       int  apiVersion = Build.VERSION.SDK_INT;
        Log.e("PrivacyMission","Android API Version:"+apiVersion);
        String macAddress = "";
        macAddress = MMKVUtils.getString("mac");
        if("" != macAddress){
            Log.e("PrivacyMission","1本地缓存MAC地址:"+macAddress);
            return macAddress;
        }
        if(apiVersion < Build.VERSION_CODES.M){
            macAddress = getMacFromWifi(context);
        }else if(apiVersion >= Build.VERSION_CODES.M && apiVersion < Build.VERSION_CODES.N){
            macAddress = getMacFromShell();
        }else if(apiVersion >= Build.VERSION_CODES.N){
            macAddress = getMacFromInterfaces();
        }
        // put ignores null, so a null result is not cached and the next call looks again.
        MMKVUtils.put("mac",macAddress);
        return  macAddress;
    }

    /**
     *  6.0-7.0 获取mac地址
     */
    public static String getMacFromShell() {
        // Runs cat on the wlan0 address file and returns its first line, trimmed. Returns null
        // when there is no output or when an IOException occurs.
        String macSerial = null;
        String str = "";
        try {
            Process process = Runtime.getRuntime().exec("cat " + "/sys/class/net/wlan0/address");
            InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(streamReader);
            // Reads until the first non-null line, then stops. If the first read is null, str
            // becomes null and the loop ends.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Log.e("PrivacyMission","Android 6.0-7.0 获取的mac:"+macSerial);
        return macSerial;

    }

    /**
     *  6.0之前 获取mac地址
     */
    public static String getMacFromWifi(Context context){
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Returns null while Wi-Fi is off. The connection info is fetched before this check.
        if (!wifi.isWifiEnabled()) {
            return null;
        }
        @SuppressLint("HardwareIds") String macAddress =  info.getMacAddress();
        // Also cached here, on top of the write that getMacAddress makes with the same result.
        MMKVUtils.put("mac",macAddress);
        Log.e("PrivacyMission","Android 6.0之前获取的mac："+macAddress);
        return macAddress;
    }

    /**
     *  7.0之后 获取mac
     */
    private static String getMacFromInterfaces() {
        // Looks only for the interface named wlan0, compared without regard to case. Returns ""
        // when it has no hardware address, and null when there is no wlan0 or an exception occurs.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a negative byte as unsigned. Example: bytes 0xAB, 0x0C give
                    // "AB:0C:", and the trailing colon is removed below to give "AB:0C".
                    mac.append(String.format("%02X:", b));
                }

                // Guards the deletion for a zero-length address.
                if (!TextUtils.isEmpty(mac)) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                Log.e("PrivacyMission","Android 7.0之后获取的mac："+mac.toString());
                return mac.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取网络状态
     */
    public static String getNetworkType() {
        // "NONE" when there is no manager or no available active network. "WIFI" when the Wi-Fi
        // network is connected or connecting. Any other available network, Ethernet or mobile of
        // any generation, is reported as "4G".
        Context context = FNContext.getInstance().getContext();
        // "connectivity" is Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return "NONE";
        } else {
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo != null && activeInfo.isAvailable()) {
                NetworkInfo.State state = null;
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    state = wifiInfo.getState();
                    if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        return "WIFI";
                    }
                }
            } else {
                return "NONE";
            }

            return "4G";
        }
    }

    /**
     * 获取包信息
     */
    public static PackageInfo getPackageInfo() {
        // Returns null on any failure, after logging it.
        Context context = FNContext.getInstance().getContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        try {
            return packageManager.getPackageInfo(packageName, 0);
        } catch (Throwable ex) {
            Log.d(TAG, ex.getMessage() + ex);
            return null;
        }
    }

    /**
     * 获取包名
     */
    private static String packageName = null;

    /**
     * Cached after the first call; needs the FNContext context on that call.
     */
    public static String getPackageName() {
        if (packageName == null) {
            packageName = FNContext.getInstance().getContext().getPackageName();
        }
        return packageName;
    }

    /**
     * 获取时区偏移
     */
    public static String getTimezoneOffset() {
        // getRawOffset leaves out daylight saving, so a zone on summer time still reports its
        // standard offset. The ID and display name are fetched but not used.
        TimeZone zone = TimeZone.getDefault();
        zone.getID();
        String offset = formatOffset(zone.getRawOffset());
        zone.getDisplayName();
        return offset;
    }

    /**
     * 判断assets中文件是否存在
     */
    public static boolean isAssetExists(Context context, String fileName) {
        // Lists only top-level names in assets and compares them exactly with the trimmed
        // fileName, so files inside subfolders never match. The loop runs once; an IOException
        // also gives false.
        AssetManager assets = context.getAssets();

        String tag;
        StringBuilder builder;
        try {
            while (true) {
                String[] files = assets.list("");
                for (int i = 0; i < files.length; ++i) {
                    if (files[i].equals(fileName.trim())) {
                        Log.d(TAG, fileName + "存在");
                        return true;
                    }
                }
                break;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            tag = TAG;
            builder = (new StringBuilder()).append(fileName);
            fileName = "不存在";
            Log.d(tag, builder.append(fileName).toString());
            return false;
        }
        tag = TAG;
        builder = (new StringBuilder()).append(fileName);
        fileName = "不存在";
        Log.d(tag, builder.append(fileName).toString());
        return false;
    }

    /**
     * 检测是否是鸿蒙
     */
    public static boolean isHarmonyOs() {
        // Asks a vendor class for the OS brand by reflection. Returns false where that class or
        // method is absent, or on any other exception.
        try {
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");
            return "harmony".equals(getOsBrand.invoke(buildExClass));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 判断是否拥有某个provider
     */
    public static boolean hasProvider(Context context, String providerName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_PROVIDERS fills packageInfo.providers. Names are compared exactly as fully
            // qualified class names.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            // null when the application declares no providers
            if (providers == null) {
                return false;
            }
            int count = providers.length;

            // Logs each declared provider name until one matches.
            for (int i = 0; i < count; ++i) {
                ProviderInfo provider = providers[i];
                Log.d(TAG, "provider.name:" + provider.name);
                if (providerName.equals(provider.name)) {
                    return true;
                }
            }

            return false;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 是否主进程
     */
    public static boolean isMainProcess() {
        // Compares the process name from ProcessUtils with the package name; only an exact match
        // counts as the main process.
        String packageName = getPackageName();
        Context context = FNContext.getInstance().getContext();
        String processName = ProcessUtils.getProcessName(context);
        return packageName.equals(processName);
    }

    /**
     * 震动
     * @param duration  震动时长
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void vibrate(int duration,int amplitude) {
        // Non-positive values fall back to 30 ms and amplitude 1. From O on, createOneShot accepts
        // amplitudes 1 to 255 or the default constant, and throws IllegalArgumentException for
        // other values.
        if(duration<=0){
            duration = 30;
        }
        if(amplitude <= 0){
            amplitude = 1;
        }
        // Needs a current activity: a null one throws NullPointerException at getSystemService.
        Activity activity = FNContext.getInstance().getCurrentActivity();
        Activity act = FNContext.getInstance().getCurrentActivity();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if ( vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect ve = VibrationEffect.createOneShot(duration , amplitude);
                if (null != ve) {
                    vibrator.vibrate(ve);
                }
            } else {
                // Before O the amplitude is not used and the vibration only has a length.
                vibrator.vibrate(duration);
            }
        }
    }


}
