/*
 * Stand-in for the AIHelp SDK's AIHelpSupport: init records the app key, domain and app id and
 * answers the initialized callback on the main thread (success when all three are non-empty);
 * updateUserInfo records the user config; show opens nothing, it records the entrance and the
 * config it was shown with. All records are public static fields for tests.
 */
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {
    public static volatile String appKey;
    public static volatile String domain;
    public static volatile String appId;
    public static volatile boolean initialized;
    public static volatile boolean initSuccess;
    public static volatile UserConfig userConfig;
    public static volatile String shownEntranceId;
    public static volatile UserConfig shownUserConfig;
    public static volatile int showCount;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static volatile OnAIHelpInitializedCallback callback;
    private static volatile String initMessage;

    public static void init(Context context, String appKey, String domain, String appId) {
        AIHelpSupport.appKey = appKey;
        AIHelpSupport.domain = domain;
        AIHelpSupport.appId = appId;
        boolean ok = notEmpty(appKey) && notEmpty(domain) && notEmpty(appId);
        String message = ok ? "AIHelp initialized for app " + appId + " at " + domain
                : "AIHelp init failed: app key, domain and app id are all required";
        main.post(() -> {
            initSuccess = ok;
            initMessage = message;
            initialized = true;
            OnAIHelpInitializedCallback cb = callback;
            if (cb != null) cb.onAIHelpInitialized(ok, message);
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback cb) {
        callback = cb;
        if (initialized && cb != null) {
            boolean ok = initSuccess;
            String message = initMessage;
            main.post(() -> cb.onAIHelpInitialized(ok, message));
        }
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void show(String entranceId) {
        shownEntranceId = entranceId;
        shownUserConfig = userConfig;
        showCount++;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
