/*
 * Listener that maps app-wide events to Adjust. Lifecycle callbacks start the SDK and forward
 * resume and pause. Login, registration, role creation, settled payments, play time, foreground
 * entry and custom events become AdjustService reports. Ad revenue goes straight to
 * Adjust.trackAdRevenue, while cancelled and failed payments are only logged.
 */
package com.fensatec.libadjust;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.fensatec.BaseListener;
import com.fensatec.FNContext;
import com.fensatec.pay.PayResult;
import com.fensatec.util.SystemInfo;

public class AdjustProvider extends BaseListener {

  final static String TAG = "d";

  public AdjustProvider(FNContext fnContext) {
    super(fnContext);
  }

  @Override
  public void onReportAdjustEvent(String eventName) {
    Log.d(TAG, "onReportAdjustEvent:" + eventName);
    AdjustService.getInstance().reportEvent(eventName);
  }


  @Override
  public void onApplicationCreate() {
    // Adjust is set up only in the main process; other processes log and return.
    if (!SystemInfo.isMainProcess()) {
      Log.d(TAG, "onLifecycleApplicationCreate");
      return;
    }

    Log.d(TAG, "onLifecycleApplicationCreate");
    AdjustService.getInstance().initAdjust();
  }

  @Override
  public void onPlayerLogin(String uid, String nick, int power, int level, int serverId, boolean newRole) {
    Log.d(TAG, "onPlayerLogin:" + uid + ",openid:" + nick + ",level:" + power + ",zoneId:" + level + ",roleId:" + serverId + ",isGs:" + newRole);
    AdjustService.getInstance().reportLogin();
  }

  @Override
  public void onActivityCreate() {
    FNContext.getInstance().getTopActivity().getIntent().getData();
    Log.d(TAG, "onLifecycleLaunchActivityCreate:");
  }

  @Override
  public void onPayCanceled(PayResult payResult) {
    Log.d(TAG, "onPayCanceled:" + payResult.toString());
  }

  @Override
  public void onActivityResume() {
    Log.d(TAG, "onLifecycleLaunchActivityResume");
    // The launch activity's resume and pause are forwarded so Adjust sees when a session starts
    // and stops.
    Adjust.onResume();
  }

  @Override
  public void onReportOnlineTime(int duration) {
    AdjustService.getInstance().reportGameTime(duration);
  }

  @Override
  public void onRegistration() {
    Log.d(TAG, "onRegistration==============================");
    AdjustService.getInstance().reportRegister();
  }

  @Override
  public void onCreateRole(String serverId, int level, String serverName) {
    Log.d(TAG, "onCreateRole:" + serverId + ",zoneId:" + level + ",nick:" + serverName);
    AdjustService.getInstance().reportCreateRole(level);
  }

  @Override
  public void onSettle(PayResult payResult) {
    Log.d(TAG, "onSettle:" + payResult.toString());
    // The payment amount is passed on as cents; reportPay divides it by 100 to get dollars.
    AdjustService.getInstance().reportPay(payResult.orderId, payResult.info.amount);
  }

  @Override
  public void onAdRevenue(String currency, double revenue, String adUnit, String network, String placement) {
    super.onAdRevenue(currency, revenue, adUnit, network, placement);
    // The revenue source is a fixed string; revenue, currency, network, unit and placement all
    // come from the caller.
    AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
    adRevenue.setRevenue(revenue, currency);
    adRevenue.setAdRevenueNetwork(network);
    adRevenue.setAdRevenueUnit(adUnit);
    adRevenue.setAdRevenuePlacement(placement);
    Adjust.trackAdRevenue(adRevenue);
  }

  @Override
  public void onActivityPause() {
    Log.d(TAG, "onLifecycleLaunchActivityPause");
    Adjust.onPause();
  }

  @Override
  public void onAccountRequestFinished() {
    Log.d(TAG, "onAccountRequestFinished");
  }

  @Override
  public void onPayFail(PayResult payResult) {
    Log.d(TAG, "onPayFail:" + payResult.toString());
  }

  @Override
  public void onDeviceActive() {
    // The device-active event (a new device's account reply) sends the active event, if a token
    // for it is configured.
    AdjustService.getInstance().reportActive();
  }

  @Override
  public void onActivityDestroy() {

  }

  public void onEnterBackground() {

  }
}
