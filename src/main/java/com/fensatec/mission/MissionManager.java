/*
 * Sends SDK requests to the game backend as queued missions held in one shared static deque, which
 * is also handed to a single runner object. Each public entry point wraps one endpoint in an
 * anonymous HttpMission. Login, account, payment, bind, openId-report and explicitly added
 * missions go to the head of the deque; push, stats and sync missions go to the tail. When a
 * mission's execute is called, it builds the common parameter map, lets the subclass add or
 * overwrite fields, POSTs them form-encoded with up to five timed attempts, and passes the outcome
 * to onResult. Callers get results through listeners posted to the main handler, and some replies
 * update UserInfo, AdAttribution and the static flags here.
 */
package com.fensatec.mission;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.AdjustConfig2;
import com.fensatec.FNContext;
import com.fensatec.SdkFacade;
import com.fensatec.TimeTracker;
import com.fensatec.cache.AdAttribution;
import com.fensatec.config.ConfigLoader;
import com.fensatec.lifecycle.LifecycleDispatcher;
import com.fensatec.tracking.ActivityRecord;
import com.fensatec.user.UserInfo;
import com.fensatec.util.KvStore;
import com.fensatec.util.SystemInfo;
import com.fensatec.device.oaid.OaidCache;
import com.fensatec.util.json.JsonResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionManager {
   private static String TAG = "e";
   /**
    * Guards addQueryAccountInfoMission so that only one account query is queued at a time. It
    * stays true after a successful or failed reply and is cleared only in that mission's
    * onRetriesExhausted.
    */
   public static boolean accountQueryStarted = false;
   /**
    * Set to true only after an account reply with ret 0 has been applied to UserInfo and the
    * config loaders; nothing in this class ever sets it back to false.
    */
   public static boolean isAccountRequestFinished = false;
   /**
    * Read when a login, instant-push, delay-push or openId mission runs, not when it is queued. If
    * it is still null at that time, encodeParams leaves the xg_token pair out of the body.
    */
   public static String xgToken;
   /**
    * Shared by every entry point. Missions added with addFirst or offerFirst sit ahead of those
    * added with addLast, so a later login is placed in front of earlier stats reports.
    */
   static BlockingDeque<Mission> missions = new LinkedBlockingDeque<>();
   /**
    * Built once with the shared deque and started lazily by startRunner, so the deque can hold
    * missions before anything has been started.
    */
   static DebugTaskQueueThread runner = new DebugTaskQueueThread(missions);
   /**
    * Read and written only in startRunner.
    */
   static boolean runnerStarted = false;

   /**
    * Queues the login call at the head of the deque and reports a login "start" event straight
    * away. The listener receives the server's ret code, or -1002 when no attempt got HTTP 200, or
    * -1001 when the reply could not be applied.
    */
   public static void addLoginMission(int loginType, final Map<String, String> extraData, final LoginResultListener listener) {
      Log.d(TAG, "addLoginMission run addLoginMission:" + missions.size());
      SdkFacade.reportGameActivity(new ActivityRecord("100", "login", "start", UserInfo.getInstance().isNew ? "1" : "0"));
      // offerFirst on this unbounded LinkedBlockingDeque always accepts the mission, so its
      // boolean result is not needed here.
      missions.offerFirst(new MissionManager.HttpMission("/app/login", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            // Caller entries are copied over the base parameters first, and the fixed keys below
            // are written after them, so xg_token, login_type and push_token always override
            // caller values with the same names.
            Iterator<Map.Entry<String, String>> iter = extraData.entrySet().iterator();

            while(iter.hasNext()) {
               Map.Entry<String, String> entry = iter.next();
               params.put(entry.getKey(), entry.getValue());
            }

            params.put("xg_token", xgToken);
            // loginType is captured from the method argument when the mission is created, while
            // xgToken and the push token are read when the mission runs.
            params.put("login_type", loginType + "");
            Log.d(TAG, "[FN][HTTP]login push_token" + KvStore.getString("firebase_token"));
            params.put("push_token", KvStore.getString("firebase_token"));
            Log.d("[FN][HTTP]login ", params.toString());
         }

         /** Set when the fifth attempt ended in an exception: onResult then answers -1203. */
         private boolean overCount;

         @Override
         protected void onRetriesExhausted() {
            // Runs only when the fifth attempt ended in an exception; the listener hears of it
            // once, from onResult, on the main thread.
            super.onRetriesExhausted();
            overCount = true;
         }

         @Override
         protected void onResult(boolean success, String responseText) {
            super.onResult(success, responseText);
            // -1203 (over count) or -1002 is kept when every attempt failed. A parsed reply
            // replaces it with the server's ret, and any parse or apply error turns it into -1001.
            int ret = overCount ? -1203 : -1002;
            if (success) {
               try {
                  Log.d(TAG, "[FN][HTTP]login type = " + loginType + "json:" + responseText);
                  JSONObject respJson = new JSONObject(responseText);
                  ret = respJson.getInt("ret");
                  if (ret == 0) {
                     SdkFacade.reportGameActivity(new ActivityRecord("100", "login", "suc", UserInfo.getInstance().isNew ? "1" : "0"));
                     // getJSONObject and the getString/getBoolean calls below throw when a key is
                     // missing. The catch then reports -1001, even though the "suc" event above
                     // has already been sent and earlier fields may already be stored.
                     JSONObject data = respJson.getJSONObject("data");
                     ConfigLoader.loadRegisterInfo(data);
                     UserInfo.getInstance().applyLoginData(data);
                     // The five ad attribution fields are taken from the login reply only on the
                     // path where isOverseas(null) is true. Otherwise they are left as they were,
                     // for example as set earlier by syncAdjust.
                     if (SystemInfo.isOverseas(null)) {
                        AdAttribution.channel = data.getString("ad_channel");
                        AdAttribution.accountId = data.getString("ad_account_id");
                        AdAttribution.adId = data.getString("ad_id");
                        AdAttribution.creativeId = data.getString("creative_id");
                        AdAttribution.materialId = data.getString("ad_material_id");
                     }

                     if (data.getBoolean("is_new_user")) {
                        LifecycleDispatcher.getInstance().onRegistration();
                     }

                     // TimeTracker.start is run on the UI thread of the current top activity
                     // rather than on the thread that runs the mission.
                     FNContext.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           TimeTracker.start(180000L, loginType);
                        }
                     });
                  } else {
                     SdkFacade.reportGameActivity(new ActivityRecord("100", "login", "fail", UserInfo.getInstance().isNew ? "1" : "0"));
                  }
               } catch (Throwable e) {
                  Log.d(TAG, e.getMessage(), e);
                  ret = -1001;
               }
            }

            // The result is posted to the main handler so the listener always runs on the main
            // thread, whatever thread ran execute.
            if (listener != null) {
               final int finalRet = ret;
               FNContext.getInstance().getMainHandler().post(new Runnable() {
                  @Override
                  public void run() {
                     listener.onLoginResult(finalRet, overCount ? "Over Count" : "");
                  }
               });
            }

         }
      });
      Log.d(TAG, "addLoginMission queue length:" + missions.size());
      startRunner();
   }

   /**
    * Creates a payment order at the head of the deque and reports the server's ret code together
    * with the order id to the listener's onLoginResult. The callback name is shared with login and
    * does not mean a login took place.
    */
   public static void requestPayOrder(final Map<String, String> extraData, final LoginResultListener listener) {
      Log.d(TAG, "addPayOrder:" + missions.size());
      // The relative path is appended to the CGI prefix and "/box" exactly as given, so the URL
      // text keeps the "/../" segment.
      boolean offered = missions.offerFirst(new MissionManager.HttpMission("/../pay/google/order", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            // Any exception while copying the caller's map is only logged, and the mission is
            // still sent with the base parameters plus whatever entries were copied before the
            // failure.
            try {
               Iterator<Map.Entry<String, String>> iter = extraData.entrySet().iterator();

               while(iter.hasNext()) {
                  Map.Entry<String, String> entry = iter.next();
                  params.put(entry.getKey(), entry.getValue());
               }

               Log.d("[FN][HTTP]addPayOrder", params.toString());
            } catch (Exception e) {
               Log.d("[FN][HTTP]addPayOrder", "出错");
               e.printStackTrace();
            }

         }

         @Override
         protected void onResult(boolean success, String responseText) {
            super.onResult(success, responseText);
            Log.d("[FN][HTTP]PayOrderResp", String.valueOf(responseText));
            // -1 means no attempt got HTTP 200, and -1000 means the reply was not valid JSON or
            // was missing "ret" or "data". On -1 and -1000 the order id stays empty.
            int ret = -1;
            String orderid = "";
            if (success) {
               try {
                  Log.d("[FN][HTTP]PayOrderResp", responseText);
                  JSONObject respJson = new JSONObject(responseText);
                  ret = respJson.getInt("ret");
                  // optJSONObject returns null when "data" is absent. The next line then throws,
                  // and the catch reports -1000 even if "ret" was read correctly.
                  JSONObject data = respJson.optJSONObject("data");
                  // optString yields an empty string for a missing key, so the "orderid" field is
                  // used only when "FPBOrderID" is missing or empty.
                  orderid = data.optString("FPBOrderID");
                  if (TextUtils.isEmpty(orderid)) {
                     orderid = data.optString("orderid");
                  }
               } catch (Throwable e) {
                  Log.d(TAG, e.getMessage());
                  ret = -1000;
               }
            }

            if (listener != null) {
               Log.d("[FN][HTTP]PayOrderResp", "finalIRet:" + ret + " finalFPBOrderID:" + orderid);
               final int finalRet = ret;
               final String finalOrderId = orderid;
               FNContext.getInstance().getMainHandler().post(new Runnable() {
                  @Override
                  public void run() {
                     Log.d("[FN][HTTP]PayOrderResp", "finalIRet 1111:" + finalRet + " finalFPBOrderID:" + finalOrderId);
                     listener.onLoginResult(finalRet, finalOrderId);
                  }
               });
            }

         }
      });
      Log.d(TAG, "addPayPostbackMission queue length:" + missions.size() + offered);
      startRunner();
   }

   /**
    * Reports a settled payment at the head of the deque. Unlike the other callbacks, the listener
    * receives the raw response text, which is null when every attempt failed.
    */
   public static void reportPaySuccess(final Map<String, String> extraData, final LoginResultListener listener) {
      Log.d(TAG, "addPaySuccess:" + missions.size());
      missions.addFirst(new MissionManager.HttpMission("/../pay/google/settle", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            Iterator<Map.Entry<String, String>> iter = extraData.entrySet().iterator();

            while(iter.hasNext()) {
               Map.Entry<String, String> entry = iter.next();
               params.put(entry.getKey(), entry.getValue());
            }

            Log.d("[FN][HTTP]addPaySuccess", params.toString());
         }

         @Override
         protected void onResult(boolean success, String responseText) {
            super.onResult(success, responseText);
            // Same codes as the order call: -1 when no attempt got HTTP 200, -1000 when the body
            // could not be parsed, otherwise the server's ret.
            int ret = -1;
            if (success) {
               try {
                  Log.d("[FN][HTTP]addPaySuccess", responseText);
                  JSONObject respJson = new JSONObject(responseText);
                  ret = respJson.getInt("ret");
               } catch (Throwable e) {
                  Log.d(TAG, e.getMessage());
                  ret = -1000;
               }
            }

            if (listener != null) {
               final int finalRet = ret;
               FNContext.getInstance().getMainHandler().post(new Runnable() {
                  @Override
                  public void run() {
                     listener.onLoginResult(finalRet, responseText);
                  }
               });
            }

         }
      });
      Log.d(TAG, "addPaySuccessMission queue length:" + missions.size());
      startRunner();
   }

   /**
    * Fire-and-forget payment failure report. There is no listener, and the result is only logged
    * by the base onResult.
    */
   public static void reportPayFail(Map<String, String> extraData) {
      Log.d(TAG, "addPayFailMission:" + missions.size());
      missions.addFirst(new MissionManager.HttpMission("/../pay/payfail", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            Iterator<Map.Entry<String, String>> iter = extraData.entrySet().iterator();

            while(iter.hasNext()) {
               Map.Entry<String, String> entry = iter.next();
               params.put(entry.getKey(), entry.getValue());
            }

            Log.d("[HTTP]PayFailMission", params.toString());
         }

         @Override
         protected void onResult(boolean success, String responseText) {
            super.onResult(success, responseText);
         }
      });
      Log.d(TAG, "addPayFailMission queue length:" + missions.size());
      startRunner();
   }

   /**
    * Sends an account bind request with the current session token. The listener gets the server's
    * ret and msg, -1002 when no attempt got HTTP 200, or -1001 on any parse error.
    */
   public static void addBindAccountMission(int type, final Map<String, String> extraData, final LoginResultListener listener) {
      Log.d(TAG, "addBindFacebookMission run addBindFacebookMission:" + missions.size());
      missions.addFirst(new MissionManager.HttpMission("/account/bind", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            Iterator<Map.Entry<String, String>> iter = extraData.entrySet().iterator();

            while(iter.hasNext()) {
               Map.Entry<String, String> entry = iter.next();
               params.put(entry.getKey(), entry.getValue());
            }

            // The token is read from UserInfo when the mission runs, so a login that finishes
            // first in the queue supplies the token used here.
            params.put("token", UserInfo.getInstance().token);
            params.put("login_type", type + "");
            Log.d("[FN][HTTP]BindFacebook ", params.toString());
         }

         @Override
         protected void onResult(boolean success, String responseText) {
            super.onResult(success, responseText);
            int ret = -1002;
            String msg = "";
            if (success) {
               try {
                  Log.d(TAG, "[FN][HTTP]BindFacebook type = " + type + "json:" + responseText);
                  JSONObject respJson = new JSONObject(responseText);
                  ret = respJson.getInt("ret");
                  // getString throws if "msg" is absent. In that case the catch replaces an
                  // already parsed ret with -1001.
                  msg = respJson.getString("msg");
               } catch (Throwable e) {
                  Log.d(TAG, e.getMessage(), e);
                  ret = -1001;
               }
            }

            if (listener != null) {
               final int finalRet = ret;
               final String finalMsg = msg;
               FNContext.getInstance().getMainHandler().post(new Runnable() {
                  @Override
                  public void run() {
                     listener.onLoginResult(finalRet, finalMsg);
                  }
               });
            }

         }
      });
      Log.d(TAG, "BindFacebook queue length:" + missions.size());
      startRunner();
   }

   /**
    * Appends a push request whose fields are copied one by one from the given JSON object.
    * xg_token is written last, so it overrides any key of that name in the object.
    */
   public static void addInstantPush(final JSONObject object) {
      missions.addLast(new MissionManager.HttpMission("/app/push/instant", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            Iterator<String> it = object.keys();

            try {
               while(it.hasNext()) {
                  String key = it.next();
                  // getString converts non-string values to text and throws only for a null value.
                  // That exception ends the copy loop, and the keys after it are not sent.
                  params.put(key, object.getString(key));
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }

            params.put("xg_token", xgToken);
            Log.d(TAG, "run addPushMission");
         }
      });
      startRunner();
   }

   /**
    * Appends a scheduled push for the current open id. The delay and extra integers are sent as
    * decimal text; for example, delaySeconds 3600 becomes "3600".
    */
   public static void addDelayPush(final String tempId, final JSONObject extraData, final int extra, final int delaySeconds, final String optype, final String transParam, final String image) {
      missions.addLast(new MissionManager.HttpMission("/app/push/delay", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            params.put("target", UserInfo.getInstance().openId);
            params.put("template_id", tempId);
            // A null template payload is sent as an empty "params" value rather than being left
            // out of the body.
            if (extraData == null) {
               params.put("params", "");
            } else {
               params.put("params", extraData.toString());
            }

            params.put("delay", delaySeconds + "");
            params.put("xg_token", xgToken);
            params.put("extra", extra + "");
            // optype, trans_params and image come from the caller unchanged, so a null argument
            // makes encodeParams leave that key out of the request.
            params.put("optype", optype);
            params.put("trans_params", transParam);
            params.put("image", image);
            Log.d("FNMission", "run addPushMission");
         }
      });
      startRunner();
   }

   /**
    * Appends a request that links the given push user id, nickname and language to the stored push
    * token, which is read when the mission runs.
    */
   public static void addPushBindMission(final String pushUid, final String nick, final String lang) {
      missions.addLast(new MissionManager.HttpMission("/app/push/bind", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            params.put("pushUid", pushUid);
            params.put("nick", nick);
            Log.d("[FN][HTTP] push bind", KvStore.getString("firebase_token"));
            params.put("push_token", KvStore.getString("firebase_token"));
            params.put("lang", lang);
            Log.d("FNMission", "run addPushBindMission");
         }
      });
      startRunner();
   }

   /**
    * Queues the account query at the head of the deque, unless one is already in progress or has
    * already finished. In that case nothing is queued and the callback is never called.
    */
   public static void addQueryAccountInfoMission(final BooleanCallback missionPhaseCallback) {
      Log.d(TAG, "addQueryAccountInfoMission run QueryAccountInfoMission");
      if (accountQueryStarted) {
         Log.d(TAG, "addQueryAccountInfoMission run QueryAccountInfoMission isAccountFinished");
      } else {
         accountQueryStarted = true;
         missions.addFirst(new MissionManager.HttpMission("/app/account", 5) {
            @Override
            protected void onRetriesExhausted() {
               super.onRetriesExhausted();
               // Clearing the guard here lets a later call queue the query again, but only after a
               // run whose fifth attempt threw.
               MissionManager.accountQueryStarted = false;
            }

            @Override
            public void fillParams(Map<String, String> params) {
               // Only gpsAdid is added; everything else the server sees comes from
               // createBaseParams.
               params.put("gpsAdid", KvStore.getString("GpsAdid"));
               Log.d("[FN][HTTP]ACCOUNT ", params.toString());
            }

            @Override
            protected void onResult(boolean success, String responseText) {
               // The callback gets false when no attempt got HTTP 200 or when reading the reply
               // threw. A reply with a nonzero ret still reports true without applying anything.
               super.onResult(success, responseText);
               if (success) {
                  try {
                     Log.d("[FN][HTTP]ACCOUNT RESP", responseText);
                     JSONObject respJson = new JSONObject(responseText);
                     int ret = respJson.getInt("ret");
                     if (ret == 0) {
                        JSONObject data = respJson.getJSONObject("data");
                        boolean isNew = data.getBoolean("is_new");
                        String deviceId = data.getString("fn_device_id");
                        String accountToken = data.getString("account_token");
                        // The device id and account token stored here are the values that
                        // createBaseParams puts into every later request.
                        UserInfo.getInstance().update(deviceId, accountToken, isNew);
                        UserInfo.getInstance().reportedOpenId = data.getBoolean("is_reported_openid");
                        ConfigLoader.loadUpdateInfo(data);
                        SdkFacade.reportEventCode(0);
                        FNContext.adjustEnabled = data.getBoolean("privacy_checked");
                        LifecycleDispatcher.getInstance().onAntiAddictCountDown();
                        Log.d(TAG, "isAccountRequestFinished set to true");
                        MissionManager.isAccountRequestFinished = true;
                        AdjustConfig2.loadEventNames(data.getJSONObject("adjust_info"));
                        LifecycleDispatcher.getInstance().onAccountRequestFinished();
                        Log.d(TAG, "onAccountRequestFinished");
                        if (isNew) {
                           LifecycleDispatcher.getInstance().onDeviceActive();
                        }
                     }
                  } catch (Throwable e) {
                     Log.d(TAG, e.getMessage(), e);
                     // Overwrites the local flag only, so the callback below reports failure even
                     // though some fields may already have been stored.
                     success = false;
                  }
               }

               if (missionPhaseCallback != null) {
                  missionPhaseCallback.onComplete(success);
               }

            }
         });
         startRunner();
      }

   }

   /**
    * Appends a type 10 analytics event. extra and uuid carry 1/0 flags for whether the open id was
    * reported and whether the user is new.
    */
   public static void reportEvent(final String subType) {
      missions.addLast(new MissionManager.HttpMission("/stats_sdk_new", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            params.put("report_type", "analytics");
            params.put("type", "10");
            params.put("extra", UserInfo.getInstance().reportedOpenId ? "1" : "0");
            params.put("uuid", UserInfo.getInstance().isNew ? "1" : "0");
            params.put("sub_type", subType);
            Log.d(TAG, "run EventReportMission:" + params);
         }
      });
      startRunner();
   }

   /**
    * Appends a play-duration report. time is in milliseconds and is sent as whole seconds.
    */
   public static void reportGameTime(final long time) {
      missions.addLast(new MissionManager.HttpMission("/stats_sdk_new", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            // For example, time 65400 gives 65, and that value is both sent and passed to
            // onReportOnlineTime while the parameters are built.
            int timeSeconds = (int)time / 1000;
            params.put("report_type", "duration");
            params.put("type", "1");
            params.put("sub_type", "12");
            params.put("value", String.valueOf(timeSeconds));
            Log.d(TAG, "run addEventReportGameTime:" + time);
            LifecycleDispatcher.getInstance().onReportOnlineTime(timeSeconds);
         }
      });
      startRunner();
   }

   /**
    * Appends a device id sync carrying the cached OAID, the given advertising id and a fixed
    * fireAdid value.
    */
   public static void syncDevice(final String gpsAdid) {
      missions.addLast(new MissionManager.HttpMission("/app/device/sync", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            params.put("oaid", OaidCache.getOaid());
            params.put("gpsAdid", gpsAdid);
            params.put("fireAdid", "11");
         }

         @Override
         protected void onResult(boolean success, String responseText) {
            super.onResult(success, responseText);
         }
      });
      startRunner();
   }

   /**
    * Appends an attribution sync and, when the reply has ret 0, stores its five ad attribution
    * fields in AdAttribution.
    */
   public static void syncAdjust() {
      missions.addLast(new MissionManager.HttpMission("/app/adjust/sync", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            params.put("hash", "");
            params.put("gpsAdid", KvStore.getString("GpsAdid"));
            params.put("fireAdid", "");
            params.put("idfv", "");
         }

         @Override
         protected void onResult(boolean success, String responseText) {
            super.onResult(success, responseText);
            // JsonResult.parse is called on responseText even when success is false, in which case
            // it receives null.
            JsonResult root = JsonResult.parse(responseText);
            if (root.getInt("ret") == 0) {
               JsonResult data = root.getObject("data");
               AdAttribution.channel = data.getString("ad_channel");
               AdAttribution.accountId = data.getString("ad_account_id");
               AdAttribution.adId = data.getString("ad_id");
               AdAttribution.creativeId = data.getString("creative_id");
               AdAttribution.materialId = data.getString("ad_material_id");
               Log.d(TAG, "[HTTP]adChannel=" + data.getString("adChannel"));
            }

         }
      });
      startRunner();
   }

   /**
    * Lets other code queue its own Mission at the head of the deque and start the runner.
    */
   public static void addMission(Mission mission) {
      Log.d(TAG, "add mission");
      missions.addFirst(mission);
      startRunner();
   }

   /**
    * Appends a type 16 report whose extra field carries the player level as decimal text.
    */
   public static void reportPlayerLevel(final int level) {
      missions.addLast(new MissionManager.HttpMission("/stats_sdk_new", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            params.put("report_type", "normal");
            params.put("type", "16");
            params.put("sub_type", "1");
            params.put("extra", String.valueOf(level));
            Log.d(TAG, "run PlayerLevelReportMission");
         }
      });
      startRunner();
   }

   /**
    * The openId, zoneId, roleId and isGs arguments are only logged. The request sends the open id
    * held in UserInfo when the mission runs.
    */
   public static void reportPlayerUid(String openId, int zoneId, int roleId, boolean isGs) {
      Log.d(TAG, "addPlayerUIDReportMission:{openid:" + openId + ",zondid:" + zoneId + ",rid:" + roleId + ",isgs" + isGs + "}");
      missions.addFirst(new MissionManager.HttpMission("/stats_sdk_new", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            params.put("report_type", "openId");
            params.put("type", "1");
            params.put("sub_type", "3");
            params.put("open_id", UserInfo.getInstance().openId);
            params.put("xg_token", MissionManager.xgToken);
            Log.d("FNMission", "run PlayerUIDReportMission");
         }

         @Override
         protected void onResult(boolean success, String responseText) {
            Log.d(TAG, "PlayerUIDReportMission onResult:" + success + "," + responseText);
            super.onResult(success, responseText);
         }
      });
      startRunner();
   }

   /**
    * Appends a type 2 ad video report. The status integer goes into "value", and the scene text,
    * info string and uuid are sent as given.
    */
   public static void reportAdVideoPlay(final String videoScene, final String videoInfo, final int status, final String uuid) {
      missions.addLast(new MissionManager.HttpMission("/stats_sdk_new", 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            params.put("report_type", "normal");
            params.put("video_sence", videoScene);
            params.put("type", "2");
            params.put("sub_type", "4");
            params.put("extra", videoInfo);
            params.put("value", status + "");
            params.put("uuid", uuid);
            Log.d(TAG, "run AdVideoPlayStartReportMission");
         }
      });
      startRunner();
   }

   /**
    * Appends a behaviour report to the endpoint path given in action, which is appended after the
    * CGI prefix and "/box".
    */
   public static void reportActivityBehavior(final JSONObject data, String action) {
      missions.addLast(new MissionManager.HttpMission(action, 5) {
         @Override
         public void fillParams(Map<String, String> params) {
            params.put("login_type", String.valueOf(UserInfo.getInstance().loginType));
            params.put("event_time", String.valueOf((new Date()).getTime() / 1000L));
            params.put("is_gs", UserInfo.getRoleInfo().isGs ? "1" : "0");
            // open_id falls back to the device id only when the raw open id is empty; otherwise
            // the base map's open_id is left in place.
            if (TextUtils.isEmpty(UserInfo.getInstance().openIdRaw)) {
               params.put("open_id", UserInfo.getInstance().deviceId);
            }

            Log.d(TAG, "reportActivityBehavior:" + params);
            // The object's keys are copied last, so they override login_type, event_time, is_gs,
            // open_id and any base parameter with the same name.
            Iterator<String> it = data.keys();

            try {
               while(it.hasNext()) {
                  String key = it.next();
                  params.put(key, data.getString(key));
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }

         }

         @Override
         protected void onResult(boolean success, String responseText) {
            super.onResult(success, responseText);
            Log.d("reportActivityBehavior", String.valueOf(responseText));
         }
      });
      startRunner();
   }

   /**
    * Called after every enqueue. The flag makes only the first call reach runner.start, so
    * missions added later rely on the runner that is already started.
    */
   static void startRunner() {
      Log.d(TAG, "isRunnerRuned+" + runnerStarted);
      if (!runnerStarted) {
         runnerStarted = true;
         runner.start();
      }
   }

   /**
    * Builds a new map on every call from the current SDK, device and user state, so each mission
    * carries the values current when it runs rather than when it was queued. Subclasses may
    * overwrite any of these keys in fillParams.
    */
   public static Map<String, String> createBaseParams() {
      Map<String, String> params = new HashMap<>();
      params.put("package_id", SystemInfo.getPackageName());
      params.put("appid", SystemInfo.getMetaDataValue("FN_APP_ID"));
      params.put("project_id", SystemInfo.getMetaDataValue("FN_APP_ID"));
      params.put("version", SystemInfo.getVersionName());
      params.put("XG_V2_ACCESS_ID", SystemInfo.getMetaDataValue("XG_V2_ACCESS_ID"));
      params.put("XG_ACCESS_KEY", SystemInfo.getMetaDataValue("XG_V2_ACCESS_ID"));
      params.put("XG_VIVO_APPID", SystemInfo.getMetaDataValue("XG_VIVO_APPID"));
      params.put("XG_VIVO_APPKEY", SystemInfo.getMetaDataValue("XG_VIVO_APPKEY"));
      params.put("sdkVersion", SystemInfo.getMetaDataValue("FN_VERSION"));
      params.put("ads", SystemInfo.getMetaDataValue("FN_CHANNEL_ID"));
      params.put("oaid", OaidCache.getOaid());
      params.put("guid", FNContext.guid);
      params.put("drmid", FNContext.drmId);
      params.put("emulator", FNContext.debugEnabled ? "1" : "0");
      params.put("channel_type", UserInfo.getInstance().channelType);
      params.put("networkType", SystemInfo.getNetworkType());
      params.put("model", Build.MODEL.trim());
      params.put("brand", Build.BRAND);
      params.put("manufacturer", Build.MANUFACTURER);
      params.put("os_v", Build.VERSION.RELEASE);
      params.put("os", "android");
      params.put("device", "android");
      params.put("channel", "android");
      params.put("lang", SystemInfo.getLocale());
      params.put("time_zone", SystemInfo.getTimeZoneTag());
      params.put("boot_time", String.valueOf(SystemInfo.getBootTimeMillis()));
      params.put("agent", FNContext.channel);
      params.put("android_id", FNContext.androidId);
      params.put("device_name", FNContext.deviceName);
      // Unix time in whole seconds. For example, 1700000000123 ms becomes "1700000000". It is
      // captured once per execute, so every retry of a mission sends the same value.
      params.put("system_time", String.valueOf(System.currentTimeMillis() / 1000L));
      params.put("_openid", UserInfo.getInstance().openIdRaw);
      params.put("_union_id", UserInfo.getInstance().unionId);
      params.put("_mini_open_id", UserInfo.getInstance().miniOpenId);
      params.put("gamePlatform", SystemInfo.getMetaDataValue("FN_GAME_PLATFORM"));
      params.put("open_id", UserInfo.getInstance().openId);
      // The same login type is sent under both the camelCase and the snake_case key.
      params.put("loginType", "" + UserInfo.getInstance().loginType);
      params.put("login_type", "" + UserInfo.getInstance().loginType);
      params.put("zt_deviceid", KvStore.getString("ztDeviceId"));
      params.put("fn_uid", UserInfo.getInstance().openId);
      params.put("fn_device_id_v1", UserInfo.getInstance().deviceId);
      params.put("fn_deviceid", UserInfo.getInstance().deviceId);
      params.put("adjust_id", AdjustConfig2.adjustId);
      params.put("account_token", UserInfo.getInstance().accountToken);
      params.put("firstInstallTime", String.valueOf(SystemInfo.getPackageInfo().firstInstallTime));
      params.put("lastUpdateTime", String.valueOf(SystemInfo.getPackageInfo().lastUpdateTime));
      params.put("zone_id", "" + UserInfo.getRoleInfo().zoneId);
      params.put("srole_id", UserInfo.getRoleInfo().roleId);
      params.put("cp_uid", UserInfo.getRoleInfo().cpUid);
      params.put("lvl", "" + UserInfo.getRoleInfo().level);
      params.put("is_client_postback", ConfigLoader.verified ? "1" : "0");
      return params;
   }

   /**
    * A single form-encoded POST to FN_CGI_PREFIX + "/box" + path, retried up to retryCount times.
    * Subclasses supply the extra fields and may override onResult and onRetriesExhausted, calling
    * super to keep the logging.
    */
   public abstract static class HttpMission implements Mission {
      private String url;
      private int retryCount;
      // connect/read timeout in seconds for each attempt; later attempts use 5
      private static final int[] RETRY_TIMEOUTS = new int[]{2, 3, 4, 5};

      public HttpMission(String path, int retryCount) {
         // The prefix is read from app metadata once, when the mission is created.
         this.url = SystemInfo.getMetaDataValue("FN_CGI_PREFIX") + "/box" + path;
         this.retryCount = retryCount;
      }

      /**
       * Called on the thread that runs execute, after the base map is built, so entries written
       * here replace base entries with the same key.
       */
      protected abstract void fillParams(Map<String, String> params);

      @Override
      public boolean execute() {
         Log.d("[FN][HTTP]", "start createBaseParaMap");
         Map<String, String> params = MissionManager.createBaseParams();
         this.fillParams(params);
         Log.d("[FN][HTTP]", params.toString());
         Log.d("[FN][HTTP]", "post -> " + this.url);
         String responseText = null;
         boolean success = false;
         boolean isLastRetry = false;

         // Both a non-200 status and an exception move on to the next attempt right away, with no
         // pause between attempts.
         for(int retryIndex = 0; retryIndex < this.retryCount; ++retryIndex) {
            try {
               URL target = new URL(this.url);
               HttpURLConnection con = (HttpURLConnection)target.openConnection();
               con.setRequestMethod("POST");
               // The same value is used for the connect and read timeouts. For example, index 0
               // gives 2000 ms, index 3 gives 5000 ms, and index 4, past the table's end, falls
               // back to 5000 ms.
               con.setConnectTimeout(retryIndex < RETRY_TIMEOUTS.length ? RETRY_TIMEOUTS[retryIndex] * 1000 : 5000);
               con.setReadTimeout(retryIndex < RETRY_TIMEOUTS.length ? RETRY_TIMEOUTS[retryIndex] * 1000 : 5000);
               con.setDoInput(true);
               con.setDoOutput(true);
               con.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
               con.setRequestProperty("Cache-Control", "no-cache");
               con.setInstanceFollowRedirects(true);
               OutputStream os = con.getOutputStream();
               os.write(this.encodeParams(params));
               os.flush();
               StringBuffer sb = new StringBuffer();
               // getResponseCode reports any non-200 status without throwing, so only a status of
               // exactly 200 is treated as success; redirects are followed before this point.
               int responseCode = con.getResponseCode();
               if (responseCode == HttpURLConnection.HTTP_OK) {
                  InputStream is = con.getInputStream();
                  BufferedReader br = new BufferedReader(new InputStreamReader(is));

                  String line;
                  // readLine drops line breaks, so a multi-line reply reaches onResult joined into
                  // one line.
                  while((line = br.readLine()) != null) {
                     sb.append(line);
                  }

                  success = true;
                  responseText = sb.toString();
                  Log.d("[FN][HTTP][Response]", "received: " + responseText);
               } else {
                  Log.d("[FN][HTTP]", "http request status code: " + responseCode);
               }

               con.disconnect();
               // Only a 200 response ends the loop early. Otherwise, with retryCount 5, the loop
               // runs five attempts.
               if (responseCode == HttpURLConnection.HTTP_OK) {
                  break;
               }
            } catch (Exception e) {
               Log.d("[FN][HTTP]", e.getMessage(), e);
               // Only an exception on the attempt with index 4 sets this flag, and that is the
               // fifth and last attempt for the retryCount of 5 used throughout this class. Five
               // non-200 responses never trigger onRetriesExhausted.
               if (retryIndex == 4) {
                  isLastRetry = true;
               }
            }
         }

         // onRetriesExhausted always runs before onResult, so overrides that report from both
         // places notify their caller twice.
         if (isLastRetry) {
            this.onRetriesExhausted();
         }

         this.onResult(success, responseText);
         return success;
      }

      /**
       * Base hook that only logs. Subclasses call super first and then parse responseText, which
       * is null whenever success is false.
       */
      protected void onResult(boolean success, String responseText) {
         Log.d("[FN][HTTP]", "isSuccess:" + success + " responseText:" + responseText);
      }

      /**
       * Base hook that only logs; the login and account subclasses add their own handling on top.
       */
      protected void onRetriesExhausted() {
         Log.d(MissionManager.TAG, "It's Over.");
      }

      /**
       * Turns the map into UTF-8 bytes of key=value pairs joined by "&", in HashMap iteration
       * order rather than insertion order.
       */
      private byte[] encodeParams(Map<String, String> params) {
         try {
            StringBuilder urlEncodedString = new StringBuilder();
            Iterator<String> iter = params.keySet().iterator();

            while(iter.hasNext()) {
               String key = iter.next();
               // Entries whose key or value is null are left out of the body, which is how an
               // unset xgToken or token disappears from the request.
               if (key != null) {
                  String value = params.get(key);
                  if (value != null) {
                     if (urlEncodedString.length() > 0) {
                        urlEncodedString.append("&");
                     }
                     urlEncodedString.append(URLEncoder.encode(key, "UTF-8"));
                     urlEncodedString.append("=");
                     urlEncodedString.append(URLEncoder.encode(value, "UTF-8"));
                  }
               }
            }

            String encodedString = urlEncodedString.toString();
            Log.d("[FN][HTTP]", "post params: " + encodedString);
            return encodedString.getBytes("UTF-8");
         } catch (Throwable e) {
            // UTF-8 is always supported, so this wrapper is reached only through unexpected
            // errors. Since it is an unchecked exception, execute's catch on Exception handles it
            // as a failed attempt.
            throw new RuntimeException(e);
         }
      }
   }

   /**
    * A unit of queued work. execute returns true when the work succeeded; HttpMission returns true
    * only when an attempt got HTTP 200.
    */
   public interface Mission {
      boolean execute();
   }
}
