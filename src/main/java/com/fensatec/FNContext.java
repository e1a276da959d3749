/*
 * Process-wide singleton that owns a background HandlerThread, a main-thread Handler, the
 * ListenerManager and a listener list, and runs the one-time SDK setup. initialize starts MMKV and
 * KvStore in every process; only in the main process does it then fill static settings such as
 * overseas, drmId and guid, register the activity tracker and build listeners from each
 * registered provider. Providers added after that single initProviders call are never turned into
 * listeners.
 */
package com.fensatec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.LocaleList;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;

import com.fensatec.lifecycle.ActivityLifecycleTracker;
import com.fensatec.lifecycle.LifecycleDispatcher;
import com.fensatec.mission.MissionManager;
import com.fensatec.util.AppUtils;
import com.fensatec.util.KvStore;
import com.fensatec.util.SystemInfo;
import com.fensatec.device.drm.DrmDeviceId;
import com.fensatec.device.guid.DeviceGuid;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FNContext implements LifecycleObserver {

    private static String TAG = "FNContext";
    private static FNContext instance;
    private HandlerThread workerThread;
    private Handler workerHandler;
    private Handler mainHandler;
    private boolean initialized;
    private ListenerManager listenerManager;
    private Application appContext;

    /**
     * The thread is started before getLooper is called, because getLooper waits for a running
     * thread to prepare its Looper.
     */
    private FNContext() {
        workerThread = new HandlerThread("FNAnalysisWorkerThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "FNContext background thread started");
            }
        });
        // The manager receives this instance while appContext is still null, since that field is
        // filled only in initialize.
        listenerManager = new ListenerManager(this);
        Log.d(TAG, "FNContext Singleton instance created");
    }

    // 公开的静态方法，用于获取FNContext的实例
    public static FNContext getInstance() {
        // 双重检查锁定
        // 首次访问时会判断instance是否就是null，如果是则需要同步
        if (instance == null) {
            synchronized (FNContext.class) {
                // 在同步块内部再次检查instance是否为null
                // 防止多个线程同时通过了第一次检查
                if (instance == null) {
                    instance = new FNContext(); // 创建唯一实例
                }
            }
        }
        return instance;
    }

    private List<BaseSdkListener> listeners = new ArrayList<>();

    public void addListener(BaseSdkListener listener) {
        // contains compares with equals, so adding the same listener twice leaves one entry.
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public ListenerManager getListenerManager() {
        return listenerManager;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public Handler getWorkerHandler() {
        return workerHandler;
    }

    /**
     * The tracker is registered for lifecycle callbacks only by initialize in the main process.
     */
    public Activity getTopActivity() {
        return ActivityLifecycleTracker.getInstance().getMainActivity();
    }

    /**
     * Returns the field itself, so callers see later additions and can change the list.
     */
    public List<BaseSdkListener> getListeners() {
        return listeners;
    }


    public Handler getMainHandler() {
        return mainHandler;
    }

    void initialize(Application context) {
        Locale locale;
        // LocaleList exists from API 24 (N), and its first entry is the user's top preferred
        // locale; older devices fall back to Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        Log.d(TAG, "onLifecycleApplicationCreate -> getLanguage:" + locale.getLanguage()
                + ",getScript:" + locale.getScript() + ",getCountry:" + locale.getCountry());

        // Checked once without the lock as a fast path and again inside it, so concurrent callers
        // run the setup only once.
        if (this.initialized) return;
        Log.d(TAG, "FNContext onLifecycleApplicationCreate");
        synchronized (FNContext.this) {
            if (this.initialized) {
                return;
            }
            // The flag is set before the work, so a later call returns early even if a step below
            // throws.
            this.initialized = true;
            Log.e("FNContext", "FNContext initialize");
            this.appContext = context;


            // MMKV is started first and returns its root directory, which is logged; KvStore is
            // set up only afterwards.
            String rootDir = MMKV.initialize(context);
            Log.e(TAG, "mmkv root: " + rootDir);

            KvStore.getInstance().initStore();

            // Secondary processes stop after storage setup, so they get no lifecycle tracking, ids
            // or listeners.
            if (!AppUtils.isMainProcess(context)) {
                Log.d(TAG, "not_main_thread");
                return;
            }

            // The static overseas flag comes from the stored boolean under
            // SystemInfo.readPrivacyKey.
            overseas = KvStore.getBoolean(SystemInfo.readPrivacyKey);

            appContext.registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());

            drmId = DrmDeviceId.getPrefixedDeviceId(SystemInfo.getMetaDataValue("FN_APP_ID"));
            debugEnabled = "true".equals(SystemInfo.getMetaDataValue("FN_DEBUG"));


            // drmId and guid are static, so any code can read them once this main-process
            // setup has run.
            guid = DeviceGuid.getGuid(appContext);

            //监听事件
            listenerManager.initProviders();
            // Called last, after every provider's listener has been registered.
            LifecycleDispatcher.getInstance().onApplicationCreate();
        }
    }

    /**
     * Static settings shared across the SDK; the strings start empty, and drmId and guid
     * stay null until initialize runs in the main process.
     */
    public static boolean overseas = false;
    public static boolean adjustEnabled = false;
    public static boolean debugEnabled;
    public static String drmId;
    public static String guid;
    public static String channel = "";
    public static String macAddress = "";
    public static String userId = "";
    public static String androidId = "";
    public static String imei = "";
    public static String deviceName = "";
    public static boolean debugMode;

    /**
     * Acts only when SystemInfo.isOverseas(null) is true, and then asks MissionManager for account
     * info; otherwise it only logs.
     */
    public void setOverseaInit() {
        if (!SystemInfo.isOverseas(null)) {
            Log.d(TAG, "setOverseaInit");
            return;
        }
        Log.d(TAG, "setOverseaInit 111");
        MissionManager.addQueryAccountInfoMission(null);
    }



    public interface Callback {
        void onResult(BaseSdkListener listener);
    }
}
