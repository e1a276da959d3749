/*
 * Sets up the Adjust SDK from manifest metadata and sends tracking events. initAdjust picks
 * sandbox or production, installs listeners, and starts the adid poll in AdjustIdTimer. Most
 * report methods look up their event token in AdjustConfig2 and return silently if it is empty.
 * Otherwise they build the event through createEvent, which attaches user, app, time and zone as
 * callback parameters, and hand it to Adjust.trackEvent.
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
import com.fensatec.AdjustConfig2;
import com.fensatec.FNContext;
import com.fensatec.user.UserInfo;
import com.fensatec.util.SystemInfo;
import com.fensatec.util.ToastUtil;

import java.text.DecimalFormat;

public class AdjustService {

  private static AdjustService instance = null;
  private static String TAG = "b";

  /**
   * Every tracked event carries uid, appid, eventTime and zoneId as callback parameters, read
   * fresh from UserInfo and metadata at call time.
   */
  private AdjustEvent createEvent(String event) {
    AdjustEvent adjustEvent = new AdjustEvent(event);
    adjustEvent.addCallbackParameter("uid", UserInfo.getInstance().userId);

    adjustEvent.addCallbackParameter("appid", SystemInfo.getMetaDataValue("FN_APP_ID"));
    // Milliseconds are cut to whole seconds, so 1234567 ms becomes "1234".
    String eventTime = Long.toString(System.currentTimeMillis() / 1000);
    adjustEvent.addCallbackParameter("eventTime", eventTime);
    adjustEvent.addCallbackParameter("zoneId", Integer.toString(UserInfo.getAccountData().zoneId));

    return adjustEvent;
  }

  /**
   * Creates the instance lazily with double-checked locking on FNContext.class.
   */
  public static AdjustService getInstance() {
    if (instance == null) {
      synchronized (FNContext.class) {
        if (instance == null) {
          instance = new AdjustService();
        }
      }
    }
    return instance;
  }

  public void initAdjust() {
    Log.d("FNAdjust", "init adjust");
    String adjustSandbox = SystemInfo.getMetaDataValue("FN_ADJUST_SANDBOX");
    String adjustEnv = null;
    boolean isSandbox = false;
    // Only the text "true", ignoring case and surrounding spaces, selects sandbox, which also
    // shows a toast. An empty, missing or any other value means production.
    if (!TextUtils.isEmpty(adjustSandbox) && adjustSandbox.trim().toLowerCase().equals("true")) {
      Log.d(TAG, "sandbox");
      ToastUtil.showToast("Adjust sandbox mode");
      adjustEnv = AdjustConfig.ENVIRONMENT_SANDBOX;
      isSandbox = true;
    } else {
      adjustEnv = AdjustConfig.ENVIRONMENT_PRODUCTION;
    }

    Log.d(TAG, "init adjust :" + SystemInfo.getMetaDataValue("FN_ADJUST_TOKEN") + "," + adjustEnv);
    AdjustConfig config = new AdjustConfig(FNContext.getInstance().getApplicationContext(),
            SystemInfo.getMetaDataValue("FN_ADJUST_TOKEN"),
            adjustEnv);
    config.setLogLevel(LogLevel.VERBOSE);
    if (isSandbox) {
      config.setLogLevel(LogLevel.VERBOSE);
    }
    String adjustDeeplink = SystemInfo.getMetaDataValue("FN_ADJUST_LINK");
    if (!TextUtils.isEmpty(adjustDeeplink)) {
      // The default tracker is set only when FN_ADJUST_LINK metadata is present.
      config.setDefaultTracker(adjustDeeplink);
    }
    config.setNeedsCost(true);
    config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
      @Override
      public void onAttributionChanged(AdjustAttribution attribution) {
        Log.d(TAG, "setOnAttributionChangedListener:" + attribution.toString());
        // Each attribution change overwrites AdjustConfig2.adjustId with the attribution's
        // adid, the same field AdjustIdTimer fills.
        AdjustConfig2.adjustId = attribution.adid;
      }
    });

    config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
      @Override
      public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess adjustSessionSuccess) {
        Log.d(TAG, "setOnAttributionChangedListener:" + adjustSessionSuccess.toString());
      }
    });
    config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
      @Override
      public void onFinishedSessionTrackingFailed(AdjustSessionFailure adjustSessionFailure) {
        Log.d(TAG, "setOnAttributionChangedListener:" + adjustSessionFailure.toString());
      }
    });
    Adjust.onCreate(config);
    // Polling starts right after Adjust.onCreate so the adid is picked up as soon as the SDK has
    // one.
    AdjustIdTimer.fetchAdjustId();
    Log.d(TAG, "adjust_enabled:" + Adjust.isEnabled());
  }

  public void reportActive() {

    if (TextUtils.isEmpty(AdjustConfig2.activeEvent)) {
      return;
    }

    AdjustEvent event = createEvent(AdjustConfig2.activeEvent);

    Adjust.trackEvent(event);
    Log.d(TAG, "reportActive: " + event.toString());
  }

  public void reportCreateRole(final int zoneID) {

    if (TextUtils.isEmpty(AdjustConfig2.createRoleEvent)) {
      return;
    }

    AdjustEvent event = createEvent(AdjustConfig2.createRoleEvent);
    // Adds zoneId from the argument on top of the zoneId that createEvent already set from account
    // data.
    event.addCallbackParameter("zoneId", Integer.toString(zoneID));

    Adjust.trackEvent(event);
    Log.d(TAG, "reportCreateRole:" + event.toString());
  }

  /**
   * Unlike the other report methods, this one has no empty check and uses the caller's string
   * directly as the event token.
   */
  public void reportEvent(final String eventName) {
    AdjustEvent event = createEvent(eventName);
    Adjust.trackEvent(event);
    Log.d(TAG, "reportEvent:" + eventName);
  }

  public void reportGameTime(final int duration) {

    if (TextUtils.isEmpty(AdjustConfig2.gameTimeEvent)) {
      return;
    }

    AdjustEvent event = createEvent(AdjustConfig2.gameTimeEvent);
    event.addCallbackParameter("duration", Integer.toString(duration));

    Adjust.trackEvent(event);
    Log.d(TAG, "reportGameTime:" + event.toString());
  }

  public void reportLogin() {

    if (TextUtils.isEmpty(AdjustConfig2.loginEvent)) {
      return;
    }

    AdjustEvent event = createEvent(AdjustConfig2.loginEvent);

    Adjust.trackEvent(event);
    Log.d(TAG, "reportLogin:" + event.toString());
  }

  public void reportPay(final String orderId, final int revenueCents) {

    if (TextUtils.isEmpty(AdjustConfig2.payEvent)) {
      return;
    }

    DecimalFormat df = new DecimalFormat("0.00");
    // Cents become dollars: 1999 gives 19.99 as USD revenue and "19.99" as the callback parameter.
    // The "0.00" format keeps two decimals, so 500 gives "5.00".
    double dollars = revenueCents / 100.0;
    AdjustEvent event = createEvent(AdjustConfig2.payEvent);
    event.setRevenue(dollars, "USD");
    event.setOrderId(orderId);
    event.addCallbackParameter("order_id", orderId);
    event.addCallbackParameter("revenue", df.format(dollars));

    Adjust.trackEvent(event);
    Log.d(TAG, "reportPay:" + event.toString());
  }

  public void reportRegister() {

    if (TextUtils.isEmpty(AdjustConfig2.registerEvent)) {
      return;
    }

    AdjustEvent event = createEvent(AdjustConfig2.registerEvent);

    Adjust.trackEvent(event);
    Log.d(TAG, "reportRegister:" + event.toString());
  }
}
