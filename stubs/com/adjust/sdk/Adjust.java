/*
 * Stand-in for the Adjust SDK's Adjust facade: records the config, tracked events and ad revenues
 * in public static fields for tests. Once onCreate gets a valid config, the first session succeeds
 * on the main looper with an adid derived from the app token and package name; only from then on
 * do getAdid and getAttribution answer. Tests may set failNextSession so the next session fails
 * (as without network); onResume then tracks the session again. No network.
 */
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Adjust {
    private static final String TAG = "Adjust";

    /** The config given to the last accepted onCreate, or null. */
    public static volatile AdjustConfig config;
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    public static final List<AdjustAdRevenue> trackedAdRevenues = Collections.synchronizedList(new ArrayList<>());
    /** True between onResume and onPause. */
    public static volatile boolean resumed;
    /** Test switch: the next session fails and leaves the adid unknown, then it resets itself. */
    public static volatile boolean failNextSession;

    private static volatile boolean started;
    private static volatile boolean sessionPending;
    private static volatile String adid;
    private static volatile AdjustAttribution attribution;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        if (started) {
            Log.w(TAG, "Adjust already initialized");
            return;
        }
        if (adjustConfig == null || !adjustConfig.isValid()) {
            Log.e(TAG, "AdjustConfig not initialized correctly");
            return;
        }
        config = adjustConfig;
        started = true;
        trackSession(adjustConfig);
    }

    /** Sends the session; it answers its listener on the main looper. */
    private static void trackSession(AdjustConfig adjustConfig) {
        String packageName = adjustConfig.context == null ? "" : adjustConfig.context.getPackageName();
        String newAdid = md5Hex(adjustConfig.appToken + ":" + packageName);
        sessionPending = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            sessionPending = false;
            if (failNextSession) {
                failNextSession = false;
                if (adjustConfig.onSessionTrackingFailedListener != null) {
                    adjustConfig.onSessionTrackingFailedListener.onFinishedSessionTrackingFailed(
                            new AdjustSessionFailure(null, "Session failed: no network"));
                }
                return;
            }
            adid = newAdid;
            attribution = new AdjustAttribution(newAdid);
            if (adjustConfig.onSessionTrackingSucceededListener != null) {
                adjustConfig.onSessionTrackingSucceededListener.onFinishedSessionTrackingSucceeded(
                        new AdjustSessionSuccess(newAdid, "Session tracked"));
            }
            if (adjustConfig.onAttributionChangedListener != null) {
                adjustConfig.onAttributionChangedListener.onAttributionChanged(attribution);
            }
        });
    }

    public static boolean isEnabled() {
        return started;
    }

    /** A session that failed is tracked again when the app comes back to the foreground. */
    public static synchronized void onResume() {
        resumed = true;
        if (started && adid == null && !sessionPending) trackSession(config);
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        if (event != null) trackedEvents.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        if (adRevenue != null) trackedAdRevenues.add(adRevenue);
    }

    /** Null until the first session has succeeded. */
    public static String getAdid() {
        return adid;
    }

    /** Null until the first session has succeeded. */
    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    /** Test helper: forgets the config, records and adid, as before onCreate. */
    public static synchronized void reset() {
        config = null;
        trackedEvents.clear();
        trackedAdRevenues.clear();
        resumed = false;
        started = false;
        sessionPending = false;
        failNextSession = false;
        adid = null;
        attribution = null;
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
