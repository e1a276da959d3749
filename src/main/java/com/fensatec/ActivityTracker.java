/*
 * Listens to every activity's lifecycle callbacks and mirrors those of one "main" activity, chosen
 * by the boolean manifest meta-data flag FN_MAIN_ACTIVITY, into its own LifecycleRegistry so it
 * can act as a LifecycleOwner. For the main activity it also stamps start, first-create, resume
 * and pause times on the shared module manager. It adds each pause-to-resume gap to
 * GameTimeReporter.pausedTime, reapplies a configured orientation and hands the created activity
 * to AnalyticsDispatcher. For every activity, main or not, a started-activity counter detects
 * foreground and background transitions and reports them to the registered progress callback, if
 * there is one.
 */
package com.fensatec;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.fensatec.login.CallbackRegistry;

import java.lang.ref.WeakReference;
import java.util.Date;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks, LifecycleOwner {
    private static String TAG = "FNActLifecb";
    /**
     * Created with this tracker as owner, so observers of getLifecycle() see only the main
     * activity's events.
     */
    private LifecycleRegistry lifecycleRegistry;
    /**
     * Class name of the main activity, empty until the meta-data check first finds the flag; after
     * that, checks compare class names without querying the PackageManager.
     */
    private String mainActivityName;
    /**
     * Held weakly so the tracker does not keep the main activity alive; it is set on create, read
     * on resume, and cleared and nulled on destroy.
     */
    WeakReference<Activity> activityRef;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; 0 means no activity is
     * started.
     */
    private int startedCount = 0;

    public ActivityTracker() {
        lifecycleRegistry = new LifecycleRegistry(this);
    }

    /**
     * Until a main activity is known, each call reads this activity's meta-data and returns true
     * only if FN_MAIN_ACTIVITY is true, caching its class name. Missing meta-data, a false flag or
     * NameNotFoundException return false and cache nothing. Once cached, any instance of the same
     * class counts as main.
     */
    private boolean isMainActivity(Activity activity) {
        Log.d(TAG, "isMainActivity:" + activity.getClass().getName());
        if (TextUtils.isEmpty(mainActivityName)) {
            try {
                PackageManager packageManager = activity.getPackageManager();
                ComponentName componentName = activity.getComponentName();
                ActivityInfo info = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null) {
                    // getBoolean yields false when the key is absent, so activities without the
                    // flag reach the false return below.
                    boolean isMainActivity = metaData.getBoolean("FN_MAIN_ACTIVITY");
                    if (isMainActivity) {
                        mainActivityName = activity.getClass().getName();
                        Log.d(TAG, "isMainActivity:" + activity.getClass().getName() + ",true");
                        return true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.d(TAG, "isMainActivity:1 " + activity.getClass().getName() + ",false");
                return false;
            }
            Log.d(TAG, "isMainActivity:2 " + activity.getClass().getName() + ",false");
            return false;
        }
        Log.d(TAG, "isMainActivity:3 " + activity.getClass().getName() + "," + mainActivityName);
        return activity.getClass().getName().equals(mainActivityName);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "On Activity lifecycle: ON_CREATE:" + activity.getLocalClassName());
        if (isMainActivity(activity)) {
            try {
                Log.d(TAG, "On Activity lifecycle: ON_CREATE(main):" + activity.getLocalClassName());
                // Stored before ON_CREATE is dispatched so that onActivityResumed can read it
                // later.
                activityRef = new WeakReference<>(activity);
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                // startTime and firstCreateTime are only filled here while still 0;
                // onActivityStarted overwrites startTime on every start, but firstCreateTime keeps
                // its first value.
                if (FNContext.getInstance().getModuleManager().startTime == 0) {
                    FNContext.getInstance().getModuleManager().startTime = (new Date()).getTime();
                }
                if (FNContext.getInstance().getModuleManager().firstCreateTime == 0) {
                    FNContext.getInstance().getModuleManager().firstCreateTime = (new Date()).getTime();
                }
                AnalyticsDispatcher.getInstance().onActivityInit(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "On Activity lifecycle: ON_START:" + activity.getLocalClassName());
        if (isMainActivity(activity)) {
            Log.d(TAG, "Game Activity lifecycle: ON_START(main):" + activity.getLocalClassName());
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
        // Runs for every activity, not only the main one.
        FNContext.getInstance().getModuleManager().startTime = (new Date()).getTime();
        // The counter moves whether or not a progress callback is registered, so starts and stops
        // stay balanced.
        // first started activity: the app came to the foreground
        if (startedCount++ == 0) {
            if (CallbackRegistry.getProgressCallback() == null) {
                return;
            }
            CallbackRegistry.getProgressCallback().onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "On Activity lifecycle: ON_RESUME:" + activity.getLocalClassName());
        if (isMainActivity(activity)) {
            Log.d(TAG, "Game Activity lifecycle: ON_RESUME(main):" + activity.getLocalClassName());
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            // -1 means no orientation is configured; otherwise the configured value is reapplied
            // whenever the main activity resumes with a different requested orientation.
            if (OrientationConfig.orientation != -1) {
                // Relies on activityRef having been set when the main activity was created.
                int orient = activityRef.get().getRequestedOrientation();
                if (orient != OrientationConfig.orientation) {
                    Log.d(TAG, "On Activity lifecycle: onActivityResumed: ON_RESUME" + OrientationConfig.orientation);
                    activityRef.get().setRequestedOrientation(OrientationConfig.orientation);
                }
            }
            FNContext.getInstance().getModuleManager().resumeTime = (new Date()).getTime();
            // Adds the paused gap; for example, a pause at 10,000 ms and a resume at 12,500 ms add
            // 2,500 ms, which GameTimeReporter subtracts from its next reported duration.
            GameTimeReporter.pausedTime += FNContext.getInstance().getModuleManager().resumeTime - FNContext.getInstance().getModuleManager().pauseTime;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "On Activity lifecycle: ON_PAUSE:" + activity.getLocalClassName());
        if (isMainActivity(activity)) {
            Log.d(TAG, "Game Activity lifecycle: ON_PAUSE(main):" + activity.getLocalClassName());
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            // Read on the next main-activity resume to compute the paused gap.
            FNContext.getInstance().getModuleManager().pauseTime = (new Date()).getTime();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "On Activity lifecycle: ON_STOP:" + activity.getLocalClassName());
        if (isMainActivity(activity)) {
            Log.d(TAG, "Game Activity lifecycle: ON_STOP(main):" + activity.getLocalClassName());
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
        // last started activity stopped: the app went to the background
        if (--startedCount == 0) {
            if (CallbackRegistry.getProgressCallback() == null) {
                return;
            }
            CallbackRegistry.getProgressCallback().onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "On Activity lifecycle: ON_DESTROY:" + activity.getLocalClassName());
        if (isMainActivity(activity)) {
            Log.d(TAG, "Game Activity lifecycle: ON_DESTROY(main):" + activity.getLocalClassName());
            // The reference is dropped before ON_DESTROY reaches observers.
            activityRef.clear();
            activityRef = null;
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }
}
