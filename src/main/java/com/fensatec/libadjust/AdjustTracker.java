/*
 * Wraps the Adjust SDK in a lazily created singleton. init builds the Adjust configuration from
 * manifest meta-data, enables OAID and IMEI reading, registers callbacks and starts the SDK. The
 * report methods then build events through createEvent, which stamps each one with user id, app
 * id, time and zone, and send them with Adjust.trackEvent. Each fixed report method does nothing
 * when its event name in AdjustEvents is empty, so leaving a name unset switches that event off.
 */
package com.fensatec.libadjust;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.fensatec.AdjustEvents;
import com.fensatec.FNContext;
import com.fensatec.login2.UserSession;
import com.fensatec.util.DeviceUtils;

import java.text.DecimalFormat;

public class AdjustTracker {
    private static String logTag = "b";

    /**
     * Every event carries the same four callback parameters. eventTime is in whole seconds, so
     * 1234567 ms becomes "1234", and zoneId comes from the stored session record, not from the
     * caller.
     */
    private AdjustEvent createEvent(String eventName) {
        AdjustEvent event = new AdjustEvent(eventName);
        event.addCallbackParameter("uid", UserSession.getInstance().uid);
        event.addCallbackParameter("appid", DeviceUtils.getMetaDataValue("FN_APP_ID"));
        event.addCallbackParameter("eventTime", Long.toString(System.currentTimeMillis() / 1000L));
        event.addCallbackParameter("zoneId", Integer.toString(UserSession.getOrCreateRecord().zoneId));
        return event;
    }

    private static AdjustTracker instance = null;

    /**
     * Double-checked creation locked on FNContext.class, so concurrent first calls still construct
     * only one instance.
     */
    public static AdjustTracker getInstance() {
        if (instance == null) {
            synchronized (FNContext.class) {
                if (instance == null) {
                    instance = new AdjustTracker();
                }
            }
        }
        return instance;
    }

    public void init() {
        Log.d("FNAdjust", "init adjust");
        String sandboxStr = DeviceUtils.getMetaDataValue("FN_ADJUST_SANDBOX");
        // Runs ahead of Adjust.onCreate, so these identifiers are enabled before the SDK starts.
        AdjustOaid.readOaid(FNContext.getInstance().getContext());
        AdjustImei.readImei();

        String envString = "production";
        boolean sandbox = false;
        // Only a value that reads "true" after trimming and lowercasing selects sandbox, such as "
        // TRUE "; a missing or any other value keeps production.
        if (!TextUtils.isEmpty(sandboxStr) && sandboxStr.trim().toLowerCase().equals("true")) {
            sandbox = true;
            envString = "sandbox";
            Log.d(logTag, "sandbox");
        }

        Log.d(logTag, "init adjust :" + DeviceUtils.getMetaDataValue("FN_ADJUST_TOKEN") + "," + envString);

        AdjustConfig config;
        config = new AdjustConfig(FNContext.getInstance().getContext(), DeviceUtils.getMetaDataValue("FN_ADJUST_TOKEN"), envString);
        // change the log level
        config.setLogLevel(LogLevel.VERBOSE);
        if (sandbox) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        // Asks Adjust to include cost data with attribution.
        config.setNeedsCost(true);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.d(logTag, "setOnAttributionChangedListener:" + attribution.toString());
                // Stores the latest Adjust device id in a shared static field whenever attribution
                // changes.
                com.fensatec.AdjustEvents.adjustId = attribution.adid;
            }
        });
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                Log.d(logTag, "setOnAttributionChangedListener:" + sessionSuccessResponseData.toString());
            }
        });
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                Log.d(logTag, "setOnAttributionChangedListener:" + sessionFailureResponseData.toString());
            }
        });
        // Starts the SDK with the finished config, so the listeners above must be set before this
        // call.
        Adjust.onCreate(config);
        AdjustIdTimer.refreshAdjustId();
        Log.d(logTag, "adjust_enabled:" + Adjust.isEnabled());

    }


    public void reportActive() {
        if (TextUtils.isEmpty(AdjustEvents.activeEventName)) {
            return;
        }

        AdjustEvent event = createEvent(AdjustEvents.activeEventName);

        Adjust.trackEvent(event);
        Log.d(logTag, "reportActive: " + event.toString());
    }


    public void reportCreateRole(int zoneID) {
        if (TextUtils.isEmpty(AdjustEvents.createRoleEventName)) {
            return;
        }
        AdjustEvent event = createEvent(AdjustEvents.createRoleEventName);
        // Replaces the zoneId set by createEvent with the zone passed in by the caller.
        event.addCallbackParameter("zoneId", Integer.toString(zoneID));
        Adjust.trackEvent(event);
        Log.d(logTag, "reportCreateRole:" + event.toString());
    }

    public void reportEvent(String eventName) {
        // Has no empty-name guard, so whatever name the caller gives is sent.
        Adjust.trackEvent(createEvent(eventName));
        Log.d(logTag, "reportEvent:" + eventName);
    }


    public void reportGameTime(int duration) {
        if (TextUtils.isEmpty(AdjustEvents.gameTimeEventName)) {
            return;
        }
        AdjustEvent event = createEvent(AdjustEvents.gameTimeEventName);
        event.addCallbackParameter("duration", Integer.toString(duration));
        Adjust.trackEvent(event);
        Log.d(logTag, "reportGameTime:" + event.toString());
    }

    public void reportLogin() {
        if (TextUtils.isEmpty(AdjustEvents.loginEventName)) {
            return;
        }
        AdjustEvent event = createEvent(AdjustEvents.loginEventName);


        Adjust.trackEvent(event);
        Log.d(logTag, "reportLogin:" + event.toString());
    }

    public void reportPay(String orderID, int amount) {
        if (TextUtils.isEmpty(AdjustEvents.payEventName)) {
            return;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // amount counts hundredths: 499 gives revenue 4.99, sent as USD and also as the string
        // "4.99".
        double revenue = amount / 100.0;
        AdjustEvent event = createEvent(AdjustEvents.payEventName);
        event.setRevenue(revenue, "USD");
        // Adjust uses the order id to drop duplicate transactions for the same order.
        event.setOrderId(orderID);
        event.addCallbackParameter("order_id", orderID);
        event.addCallbackParameter("revenue", decimalFormat.format(revenue));
        Adjust.trackEvent(event);
        Log.d(logTag, "reportPay:" + event.toString());
    }

    public void reportRegister() {
        if (TextUtils.isEmpty(AdjustEvents.regEventName)) {
            return;
        }
        AdjustEvent event = createEvent(AdjustEvents.regEventName);

        Adjust.trackEvent(event);
        Log.d(logTag, "reportRegister:" + event.toString());
    }

}
