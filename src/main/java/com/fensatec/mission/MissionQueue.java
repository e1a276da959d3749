/*
 * Queues HTTP form-POST jobs on one shared static deque and starts, once, a runner that is handed
 * that same deque. Each add method wraps a BaseMission subclass. Login, account query, bind,
 * payment and UID jobs go to the front with addFirst or offerFirst, and statistics, push and sync
 * jobs go to the back with addLast. When a mission's execute runs, it builds a fresh map from
 * createBaseParams, lets fillParams add or overwrite entries, and posts up to retryCount times. It
 * then calls onGiveUp (only if the last try threw) and onResult, whose handlers update shared
 * session, config and ad state and report outcome codes through ResultCallback or BoolCallback.
 */
package com.fensatec.mission;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.AdjustEvents;
import com.fensatec.AnalyticsDispatcher;
import com.fensatec.FNContext;
import com.fensatec.GameTimeReporter;
import com.fensatec.SdkManager;
import com.fensatec.activity.ActivityRecord;
import com.fensatec.advert.AdParams;
import com.fensatec.config.UserConfig;
import com.fensatec.login2.UserSession;
import com.fensatec.util.DeviceUtils;
import com.fensatec.util.MMKVUtils;
import com.fensatec.j1.j.identifier.IdentifierCache;
import com.fensatec.util.json.JsonWrapper;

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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionQueue {
    /**
     * Log tag shared by this class and read by the anonymous missions through MissionQueue.TAG.
     */
    private static String TAG = "f";

    /**
     * Set by addQueryAccountInfoMission before it enqueues, so every later call returns early;
     * nothing in this class clears it.
     */
    public static boolean accountQueryStarted;
    /**
     * Set to true only inside the account query's onResult, after ret was 0 and the fields up to
     * privacy_checked were read; a later parse error there still leaves it true while the callback
     * receives false.
     */
    public static boolean accountFinished;
    /**
     * Read inside fillParams, so the value current when the mission executes is sent, not the
     * value at enqueue time; while it is null, buildPostBody leaves the xg_token entry out of the
     * body.
     */
    public static String xgToken;

    /**
     * Unbounded deque shared by every add method; because priority jobs use addFirst, the most
     * recently added priority job sits ahead of older ones, e.g. a pay order added after a login
     * is ahead of that login.
     */
    static BlockingDeque<Mission> queue = new LinkedBlockingDeque<Mission>();
    /**
     * Built with the same deque when the class initializes, but started only by startRunner.
     */
    static PrefixedQueueThread runner = new PrefixedQueueThread(queue);
    /**
     * Guards startRunner so runner.start() is reached once.
     */
    static boolean runnerStarted = false;

    /**
     * BaseMission's implementation returns true only when an attempt got HTTP 200.
     */
    public interface Mission {
        public boolean execute();
    }

    /**
     * Queued at the back; screenType is sent as its decimal text in value, pid in extra and
     * serialNumber in uuid.
     */
    static public void addAdVideoPlayStartReport(final String videoScene, final String pid, final int screenType, final String serialNumber) {
        // The endpoint becomes the FN_CGI_PREFIX metadata value followed by "/box/stats_sdk_new",
        // with five attempts.
        queue.addLast(new BaseMission("/stats_sdk_new", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("report_type", "normal");
                params.put("video_sence", videoScene);
                params.put("type", "2");
                params.put("sub_type", "4");
                params.put("extra", pid);
                params.put("value", screenType + "");
                params.put("uuid", serialNumber);
                Log.d(TAG, "run AdVideoPlayStartReportMission");
            }
        });
        startRunner();
    }

    /**
     * Queued at the front; the callback gets the server's ret and msg, -1001 when the 200 body
     * can't be parsed, or -1002 when no attempt returned 200.
     */
    static public void addBindAccountMission(final int type, final Map<String, String> extraData, final ResultCallback callback) {
        Log.d(TAG, "addBindFacebookMission run addBindFacebookMission:" + queue.size());
        queue.addFirst(new BaseMission("/account/bind", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                // extraData is copied first, so the token and login_type written after it replace
                // any same-named keys; a null extraData throws when execute runs, not when the
                // mission is queued.
                for (Map.Entry<String, String> entry : extraData.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
                // mtKey is read at execution time from the session singleton.
                params.put("token", UserSession.getInstance().mtKey);
                params.put("login_type", type + "");
                Log.d("[FN][HTTP]BindFacebook ", params.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                // Defaults are replaced on every path, since each branch below assigns ret.
                int ret = 0;
                String msg = "";
                if (isSuccess) {
                    try {
                        Log.d(MissionQueue.TAG, "[FN][HTTP]BindFacebook type = " +
                                type + "json:" + responseText);
                        JSONObject json = new JSONObject(responseText);
                        ret = json.getInt("ret");
                        // getString throws when msg is missing, so a body with ret but no msg
                        // still ends as -1001.
                        msg = json.getString("msg");
                    } catch (Throwable t) {
                        Log.d(MissionQueue.TAG, t.getMessage(), t);
                        ret = -1001;
                    }
                } else {
                    ret = -1002;
                }

                if (callback != null) {
                    // Locals are copied to finals so the anonymous Runnable can capture them; the
                    // callback then runs on the main handler's thread instead of the thread
                    // running execute.
                    final int finalRet = ret;
                    final String finalMsg = msg;
                    FNContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(finalRet, finalMsg);
                        }
                    });
                }
            }
        });
        Log.d(TAG, "BindFacebook queue length:" + queue.size());
        startRunner();
    }

    /**
     * Queued at the back; target is the session uid read when fillParams runs.
     */
    static public void addPushDelayMission(final String templateId, final JSONObject data, final int noticeId, final int delay
            , final String opt, final String transParams, final String image) {
        queue.addLast(new BaseMission("/app/push/delay", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("target", UserSession.getInstance().uid);
                params.put("template_id", templateId);
                // A null data object is sent as an empty string instead of being left out.
                if (data == null) {
                    params.put("params", "");
                } else {
                    params.put("params", data.toString());
                }
                params.put("delay", delay + "");
                // A null xgToken or null opt, transParams or image is dropped from the body by
                // buildPostBody.
                params.put("xg_token", xgToken);
                params.put("extra", noticeId + "");
                params.put("optype", opt);
                params.put("trans_params", transParams);
                params.put("image", image);
                Log.d("FNMission", "run addPushMission");
            }
        });
        startRunner();
    }

    /**
     * Queued at the back as a duration report; duration is expected in milliseconds and sent in
     * seconds.
     */
    static public void addGameTimeReport(final long duration) {
        queue.addLast(new BaseMission("/stats_sdk_new", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                // The cast applies to duration before the division, so the result is whole seconds
                // rounded toward zero, e.g. 65432 becomes 65.
                int time = (int) duration / 1000;
                params.put("report_type", "duration");
                params.put("type", "1");
                params.put("sub_type", "12");
                params.put("value", String.valueOf(time));
                Log.d(TAG, "run addEventReportGameTime:" + duration);
                // The same seconds value that is sent is also passed on to the analytics
                // dispatcher.
                AnalyticsDispatcher.getInstance().onSetOrientation(time);
            }
        });
        startRunner();
    }

    /**
     * Queued at the back; the event name goes in sub_type.
     */
    static public void addEventReport(final String event) {
        queue.addLast(new BaseMission("/stats_sdk_new", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("report_type", "analytics");
                params.put("type", "10");
                // extra and uuid carry the session's isNewUser and newDevice flags as "1" or "0".
                params.put("extra", UserSession.getInstance().isNewUser ? "1" : "0");
                params.put("uuid", UserSession.getInstance().newDevice ? "1" : "0");
                params.put("sub_type", event);
                Log.d(TAG, "run EventReportMission:" + params);
            }
        });
        startRunner();
    }

    /**
     * Queued at the back; each key of json becomes a form field, and a null json throws when
     * execute runs.
     */
    static public void addInstantPushMission(final JSONObject json) {
        queue.addLast(new BaseMission("/app/push/instant", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                Iterator<String> iterator = json.keys();

                try {
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        String value = json.getString(key);
                        params.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Written after the copy, so it replaces any xg_token the caller put in json.
                params.put("xg_token", xgToken);
                Log.d(TAG, "run addPushMission");
            }
        });
        startRunner();
    }

    /**
     * Queued at the front; outcome codes reach the callback on the main handler as the existing
     * comments describe.
     */
    static public void addLoginMission(final int type, final Map<String, String> extraData, final ResultCallback callback) {
        Log.d(TAG, "addLoginMission run addLoginMission:" + queue.size());
        // The start record is reported on the calling thread before the mission is queued; its
        // last field is "1" for a new device and "0" otherwise.
        SdkManager.reportGameActivity(new ActivityRecord("100", "login", "start", !UserSession.getInstance().newDevice ? "0" : "1"));

        // offerFirst on this unbounded deque puts the login ahead of everything already queued.
        queue.offerFirst(new BaseMission("/app/login", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                for (Map.Entry<String, String> entry : extraData.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
                // xg_token and login_type are written after extraData, so they replace same-named
                // caller keys.
                params.put("xg_token", xgToken);
                params.put("login_type", type + "");
                Log.d(TAG, "[FN][HTTP]login push_token" + MMKVUtils.getString("firebase_token"));
                // push_token is read from MMKV when execute runs; a missing value that comes back
                // null is left out of the body.
                params.put("push_token", MMKVUtils.getString("firebase_token"));
                Log.d("[FN][HTTP]login ", params.toString());
            }

            /** Set when the last attempt ended in an exception: onResult then answers -1203. */
            private boolean overCount;

            @Override
            protected void onGiveUp() {
                // Runs before onResult, since execute calls onGiveUp first, so overCount is
                // already set when onResult reads it.
                super.onGiveUp();
                // The callback hears of it once, from onResult, on the main handler.
                overCount = true;
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                int ret = 0;
                if (isSuccess) {
                    try {
                        Log.d(TAG, "[FN][HTTP]login type = " + type + "json:" + responseText);
                        JSONObject json = new JSONObject(responseText);
                        ret = json.getInt("ret");
                        // Only ret 0 updates session and ad state; any other ret reports the fail
                        // record and passes that ret to the callback.
                        if (ret == 0) {
                            SdkManager.reportGameActivity(new ActivityRecord("100", "login", "suc", !UserSession.getInstance().newDevice ? "0" : "1"));
                            JSONObject data = json.getJSONObject("data");

                            // Config and session are updated before the ad fields are read; if a
                            // later getString or getBoolean throws, those updates stay in place
                            // and the callback gets -1001.
                            UserConfig.parseRegisterTtl(data);
                            UserSession.getInstance().parseFromJson(data);


                            // The ad attribution fields are taken from the login data only when
                            // FNContext.hasContentProvider is false; each getString throws if its
                            // key is missing.
                            if (!FNContext.hasContentProvider) {
                                AdParams.adChannel = data.getString("ad_channel");
                                AdParams.adAccountId = data.getString("ad_account_id");
                                AdParams.adId = data.getString("ad_id");
                                AdParams.creativeId = data.getString("creative_id");
                                AdParams.adMaterialId = data.getString("ad_material_id");
                            }

                            // getBoolean throws when is_new_user is absent, which also ends in
                            // -1001 after the fields above were set.
                            if (data.getBoolean("is_new_user")) {
                                AnalyticsDispatcher.getInstance().onInitFinish();
                            }
                            // The report is scheduled on the activity's UI thread, with the same
                            // login type passed along.
                            FNContext.getInstance().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GameTimeReporter.scheduleReport(180000L, type);
                                }
                            });
                        } else {
                            // The fail record is reported for any nonzero server ret; parse errors
                            // and network failures report neither suc nor fail.
                            SdkManager.reportGameActivity(new ActivityRecord("100", "login", "fail", !UserSession.getInstance().newDevice ? "0" : "1"));
                        }
                    } catch (Throwable t) {
                        Log.d(TAG, t.getMessage(), t);
                        ret = -1001;
                    }
                } else {
                    ret = overCount ? -1203 : -1002;
                }

                // The codes are the server ret, -1001 on a parse error, -1203 ("Over Count") when
                // the last attempt threw, or -1002 when no 200 response arrived.
                if (callback != null) {
                    final int finalRet = ret;
                    FNContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(finalRet, overCount ? "Over Count" : "");
                        }
                    });
                }
            }
        });
        Log.d(TAG, "addLoginMission queue length:" + queue.size());

        startRunner();
    }

    /**
     * Queued at the front; the callback gets the server ret with data.FPBOrderID, -1000 on a parse
     * error, or -1 when no attempt returned 200.
     */
    static public void addPayOrder(final String title, final String pid, final String storePid, final String price,
                                   final String extraParams, final String desc, final ResultCallback callback) {
        Log.d(TAG, "addPayOrder:" + queue.size());
        // offerFirst on an unbounded LinkedBlockingDeque always returns true. offered is only logged.
        boolean offered = queue.offerFirst(new BaseMission("/../wxpay/google/order", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                try {
                    params.put("title", title);
                    params.put("pid", pid);
                    params.put("store_pid", storePid);
                    // Concatenating with "" turns a null price into the text "null", which is sent
                    // instead of being dropped.
                    params.put("price", price + "");
                    params.put("params", extraParams);
                    params.put("desc", desc);
                    Log.d("[FN][HTTP]addPayOrder", params.toString());
                } catch (Exception e) {
                    Log.d("[FN][HTTP]addPayOrder", "出错");
                    e.printStackTrace();
                }
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                // String.valueOf logs "null" when no 200 body was read.
                Log.d("[FN][HTTP]PayOrderResp", String.valueOf(responseText));
                int ret = 0;
                String orderId = "";
                if (isSuccess) {
                    try {
                        Log.d("[FN][HTTP]PayOrderResp", responseText);
                        JSONObject json = new JSONObject(responseText);
                        ret = json.getInt("ret");
                        // optJSONObject returns null when data is absent, and the following call
                        // then throws, giving -1000; a missing FPBOrderID yields "".
                        orderId = json.optJSONObject("data").optString("FPBOrderID");
                    } catch (Throwable t) {
                        Log.d(MissionQueue.TAG, t.getMessage());
                        ret = -1000;
                    }
                } else {
                    // -1 covers both non-200 replies and exceptions on every attempt.
                    ret = -1;
                }

                if (callback != null) {
                    final int finalRet = ret;
                    final String finalOrderId = orderId;
                    FNContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(finalRet, finalOrderId);
                        }
                    });
                }
            }
        });
        Log.d(TAG, "addPayPostbackMission queue length:" + queue.size() + offered);

        startRunner();
    }

    /**
     * Queued at the front; only extraData and the base parameters are sent, and extraData keys
     * replace same-named base keys.
     */
    static public void addPaySuccessMission(final Map<String, String> extraData, final ResultCallback callback) {
        Log.d(TAG, "addPaySuccess:" + queue.size());
        queue.addFirst(new BaseMission("/../wxpay/google/settle", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                for (Map.Entry<String, String> entry : extraData.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }

                Log.d("[FN][HTTP]addPaySuccess", params.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                // ret stays 0 only if the body parses and its ret is 0.
                int ret = 0;
                if (isSuccess) {
                    try {
                        Log.d("[FN][HTTP]addPaySuccess", responseText);
                        JSONObject json = new JSONObject(responseText);
                        ret = json.getInt("ret");
                    } catch (Throwable t) {
                        Log.d(MissionQueue.TAG, t.getMessage());
                        ret = -1000;
                    }
                } else {
                    ret = -1;
                }

                if (callback != null) {
                    final int finalRet = ret;
                    FNContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The raw body is passed as the message, which is null when no attempt
                            // returned 200.
                            callback.onResult(finalRet, responseText);
                        }
                    });
                }
            }
        });
        Log.d(TAG, "addPayPostbackMission queue length:" + queue.size());

        startRunner();
    }

    /**
     * Queued at the back; the level goes in extra as decimal text.
     */
    static public void addPlayerLevelReport(final int level) {
        queue.addLast(new BaseMission("/stats_sdk_new", 5) {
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
     * openId, zoneId, roleId and isGs are only logged; the request sends the session uid as
     * open_id.
     */
    static public void addPlayerUIDReport(String openId, final int zoneId, int roleId, boolean isGs) {
        Log.d(TAG, "addPlayerUIDReportMission:{openid:" + openId + ",zondid:" + zoneId + ",rid:" + roleId + ",isgs" + isGs + "}");
        // Queued at the front so this report runs before ordinary statistics.
        queue.addFirst(new BaseMission("/stats_sdk_new", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("report_type", "openId");
                params.put("type", "1");
                params.put("sub_type", "3");
                params.put("open_id", UserSession.getInstance().uid);
                params.put("xg_token", xgToken);
                Log.d("FNMission", "run PlayerUIDReportMission");
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                Log.d(TAG, "PlayerUIDReportMission onResult:" + isSuccess + "," + responseText);
                super.onResult(isSuccess, responseText);
            }
        });
        startRunner();
    }

    /**
     * Queued at the back; the lang written here replaces the locale language that createBaseParams
     * put under the same key.
     */
    static public void addPushBindMission(final String pushUid, final String nick, final String lang) {
        queue.addLast(new BaseMission("/app/push/bind", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("pushUid", pushUid);
                params.put("nick", nick);
                Log.d("[FN][HTTP] push bind", MMKVUtils.getString("firebase_token"));
                // push_token is read from MMKV when execute runs, the same key the login mission
                // sends.
                params.put("push_token", MMKVUtils.getString("firebase_token"));
                params.put("lang", lang);
                Log.d("FNMission", "run addPushBindMission");
            }
        });
        startRunner();
    }

    /**
     * Queued at the front once per process via accountQueryStarted; callback receives true only
     * when a 200 body was read and parsing didn't throw.
     */
    public static void addQueryAccountInfoMission(final BoolCallback callback) {
        Log.d(TAG, "addQueryAccountInfoMission run QueryAccountInfoMission");
        // A repeat call returns without touching the callback, so only the first caller hears the
        // result.
        if (accountQueryStarted) {
            Log.d(TAG, "addQueryAccountInfoMission run QueryAccountInfoMission isAccountFinished");
            return;
        }
        accountQueryStarted = true;
        queue.addFirst(new BaseMission("/app/account", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                // gpsAdid comes from MMKV and replaces nothing, since createBaseParams has no such
                // key.
                params.put("gpsAdid", MMKVUtils.getString("GpsAdid"));
                Log.d("[FN][HTTP]ACCOUNT ", params.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                if (isSuccess) {
                    try {
                        Log.d("[FN][HTTP]ACCOUNT RESP", responseText);
                        JSONObject json = new JSONObject(responseText);
                        // A nonzero ret skips all updates but leaves isSuccess true, so the
                        // callback still receives true.
                        if (json.getInt("ret") == 0) {
                            JSONObject data = json.getJSONObject("data");
                            boolean isNew = data.getBoolean("is_new");
                            String deviceId = data.getString("fn_device_id");
                            String extraId = data.getString("account_token");
                            // Device id, account token and the new-device flag go into the session
                            // before any later field is read.
                            UserSession.getInstance().setDeviceInfo(deviceId, extraId, isNew);

                            // isNewUser is taken from is_reported_openid in this response.
                            UserSession.getInstance().isNewUser = data.getBoolean("is_reported_openid");

                            UserConfig.parseAppInfo(data);
                            SdkManager.reportStat(0);

                            // oaidReady follows privacy_checked from the server.
                            FNContext.oaidReady = data.getBoolean("privacy_checked");
                            AnalyticsDispatcher.getInstance().onStop();

                            Log.d(MissionQueue.TAG, "isAccountRequestFinished set to true");
                            accountFinished = true;

                            // getJSONObject throws when adjust_info is missing; accountFinished is
                            // already true by then, yet the callback receives false.
                            AdjustEvents.initEventNames(data.getJSONObject("adjust_info"));
                            AnalyticsDispatcher.getInstance().onGuideFinish2();

                            Log.d(MissionQueue.TAG, "onAccountRequestFinished");
                            if (isNew) {
                                AnalyticsDispatcher.getInstance().onSwitchAccount();
                            }

                        }
                    } catch (Throwable t) {
                        Log.d(MissionQueue.TAG, t.getMessage(), t);
                        // Reassigning the parameter makes any parse or update exception reach the
                        // callback as false.
                        isSuccess = false;
                    }
                }
                // Unlike the other missions, this callback is called directly on the thread
                // running execute, not posted to the main handler.
                if (callback != null)
                    callback.onResult(isSuccess);
            }
        });

        startRunner();
    }

    /**
     * Queued at the back; hash, fireAdid and idfv are always sent as empty strings.
     */
    public static void addAdjustSyncMission() {
        queue.addLast(new BaseMission("/app/adjust/sync", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("hash", "");
                params.put("gpsAdid", MMKVUtils.getString("GpsAdid"));
                params.put("fireAdid", "");
                params.put("idfv", "");
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                // The body is parsed without checking isSuccess, so this also runs after every
                // attempt failed.
                JsonWrapper json = JsonWrapper.parse(responseText);
                if (json.getInt("ret") == 0) {
                    JsonWrapper data = json.getObject("data");
                    // Overwrites the same ad attribution fields that the login response fills when
                    // there is no content provider.
                    AdParams.adChannel = data.getString("ad_channel");
                    AdParams.adAccountId = data.getString("ad_account_id");
                    AdParams.adId = data.getString("ad_id");
                    AdParams.creativeId = data.getString("creative_id");
                    AdParams.adMaterialId = data.getString("ad_material_id");
                    Log.d(TAG, "[HTTP]adChannel=" + data.getString("adChannel"));
                }
            }
        });
        startRunner();
    }

    /**
     * Queued at the back; the result is only logged by the base onResult.
     */
    public static void addDeviceSyncMission(final String gpsAdid) {
        queue.addLast(new BaseMission("/app/device/sync", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                // Replaces the base oaid with a new read of IdentifierCache.getOaid(), and
                // fireAdid is the fixed text "11".
                params.put("oaid", IdentifierCache.getOaid());
                params.put("gpsAdid", gpsAdid);
                params.put("fireAdid", "11");
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
            }
        });
        startRunner();
    }

    /**
     * Builds a new HashMap on every call from global session, config, device and build values, so
     * each execution sends current values and missions share no map; entries left null are later
     * skipped by buildPostBody.
     */
    public static Map<String, String> createBaseParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("package_id", DeviceUtils.getPackageName());
        // appid and project_id both come from FN_APP_ID, and further down both XG access keys come
        // from XG_V2_ACCESS_ID.
        params.put("appid", DeviceUtils.getMetaDataValue("FN_APP_ID"));
        params.put("project_id", DeviceUtils.getMetaDataValue("FN_APP_ID"));
        params.put("qq_appid", DeviceUtils.getMetaDataValue("FN_QQ_APP_ID"));
        params.put("version", DeviceUtils.getVersionName());
        params.put("XG_V2_ACCESS_ID", DeviceUtils.getMetaDataValue("XG_V2_ACCESS_ID"));
        params.put("XG_ACCESS_KEY", DeviceUtils.getMetaDataValue("XG_V2_ACCESS_ID"));
        params.put("XG_VIVO_APPID", DeviceUtils.getMetaDataValue("XG_VIVO_APPID"));
        params.put("XG_VIVO_APPKEY", DeviceUtils.getMetaDataValue("XG_VIVO_APPKEY"));
        params.put("sdkVersion", DeviceUtils.getMetaDataValue("FN_VERSION"));

        params.put("ads", DeviceUtils.getMetaDataValue("FN_CHANNEL_ID"));
        params.put("oaid", IdentifierCache.getOaid());
        params.put("vaid", IdentifierCache.getVaid());
        params.put("aaid", IdentifierCache.getAaid());

        params.put("cnAdid", FNContext.channelId);
        params.put("guid", FNContext.processName);
        params.put("drmid", FNContext.drmId);
        // emulator mirrors FNContext.debugMode as "1" or "0".
        params.put("emulator", FNContext.debugMode ? "1" : "0");
        params.put("channel_type", UserSession.getInstance().channelId);
        params.put("networkType", DeviceUtils.getNetworkType());
        params.put("model", Build.MODEL.trim());
        params.put("brand", Build.BRAND);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("os", Build.VERSION.RELEASE);
        params.put("device", "android");
        params.put("channel", "android");
        // Only the language code of the default locale is sent; the push bind mission replaces it.
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("time_zone", DeviceUtils.getTimezoneOffset());

        params.put("boot_time", String.valueOf(DeviceUtils.getBootTimeMillis()));

        // These keys are filled from FNContext fields as they stand at execution time.
        params.put("agent", FNContext.activeEvent);
        params.put("mac1", FNContext.registerEvent);
        params.put("mac2", FNContext.createRoleEvent);
        params.put("android_id", FNContext.loginEvent);
        params.put("imei", FNContext.gameTimeEvent);
        params.put("device_name", FNContext.payEvent);
        // Whole seconds since the epoch, e.g. 12345 ms gives "12".
        params.put("system_time", (System.currentTimeMillis() / 1000) + "");


        params.put("_openid", UserSession.getInstance().openId);
        params.put("_union_id", UserSession.getInstance().unionId);
        params.put("_mini_open_id", UserSession.getInstance().miniOpenId);
        params.put("gamePlatform", "APP");
        // open_id is the session uid here; addActivityBehaviorReport replaces it when openId is
        // empty.
        params.put("open_id", UserSession.getInstance().uid);
        params.put("loginType", "" + UserSession.getInstance().loginType);

        params.put("zt_deviceid", MMKVUtils.getString("ztDeviceId"));
        // fn_uid
        params.put("fn_uid", UserSession.getInstance().uid);
        params.put("fn_device_id_v1", UserSession.getInstance().fnDeviceId);
        params.put("fn_deviceid", UserSession.getInstance().fnDeviceId);

        // adjust_id
        params.put("adjust_id", AdjustEvents.adjustId);
        params.put("adjust_token", DeviceUtils.getMetaDataValue("FN_ADJUST_TOKEN"));

        params.put("account_token", UserSession.getInstance().accountToken);

        // Both install times are written as decimal millisecond text.
        params.put("firstInstallTime", String.valueOf(DeviceUtils.getPackageInfo().firstInstallTime));
        params.put("lastUpdateTime", String.valueOf(DeviceUtils.getPackageInfo().lastUpdateTime));

        // Each field re-reads UserSession.getOrCreateRecord(), and numeric fields are turned into
        // text by concatenation.
        params.put("zone_id", UserSession.getOrCreateRecord().zoneId + "");
        params.put("role_id", UserSession.getOrCreateRecord().roleId + "");
        params.put("srole_id", UserSession.getOrCreateRecord().sroleId);
        params.put("cp_uid", UserSession.getOrCreateRecord().cpUid);
        params.put("zone_open_at", UserSession.getOrCreateRecord().zoneOpenAt + "");
        params.put("lvl", UserSession.getOrCreateRecord().level + "");


        // fcm_minor is the enum's ordinal, so it depends on the declared order of minorLevel's
        // constants.
        params.put("fcm_minor", UserConfig.minorLevel.ordinal() + "");
        params.put("fcm_switch", UserConfig.fcmStatus + "");
        params.put("is_realnamed", UserConfig.isRealNamed ? "1" : "0");
        params.put("need_realnamed", UserConfig.needRealName ? "1" : "0");
        params.put("is_client_postback", UserConfig.pendingFlag ? "1" : "0");

        return params;
    }

    /**
     * Queued at the back; interfaceUrl is appended after the prefix and "/box" just like the fixed
     * service paths.
     */
    public static void addActivityBehaviorReport(final JSONObject data, final String interfaceUrl) {
        queue.addLast(new BaseMission(interfaceUrl, 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("login_type", String.valueOf(UserSession.getInstance().loginType));
                // Event time in whole seconds since the epoch.
                params.put("event_time", String.valueOf(new Date().getTime() / 1000));
                params.put("is_gs", UserSession.getOrCreateRecord().isGs ? "1" : "0");
                params.put("gamePlatform", "APP");
                // When openId is empty, the base open_id (the uid) is replaced by the fn device
                // id.
                if (TextUtils.isEmpty(UserSession.getInstance().openId)) {
                    params.put("open_id", UserSession.getInstance().fnDeviceId);
                }
                Log.d(TAG, "reportActivityBehavior:" + params);

                // data keys are copied last, so they replace any field set above or by
                // createBaseParams; a JSONException stops the copy, and keys copied before it are
                // still sent.
                Iterator<String> iterator = data.keys();
                try {
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        String value = data.getString(key);
                        params.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                Log.d("reportActivityBehavior", String.valueOf(responseText));
            }
        });
        startRunner();
    }


    /**
     * Template for one HTTP job: the subclass supplies fields through fillParams and reacts
     * through onGiveUp and onResult, while execute handles the POST and its retries.
     */
    public static abstract class BaseMission implements Mission {
        /**
         * Connect and read timeouts in seconds for attempts 0 to 3; later attempts use 5.
         */
        private static final int[] timeouts = {2, 3, 4, 5};

        private String url;
        private int retryCount;

        /**
         * The URL is the FN_CGI_PREFIX metadata, then "/box", then service, e.g. "/app/login"
         * gives prefix + "/box/app/login"; every caller here passes 5 attempts.
         */
        public BaseMission(String service, int retryCount) {
            this.url = DeviceUtils.getMetaDataValue("FN_CGI_PREFIX") + "/box" + service;
            this.retryCount = retryCount;
        }

        /**
         * Called once per execute, after the base map is built, so put calls here replace base
         * values with the same key.
         */
        abstract protected void fillParams(Map<String, String> params);

        /**
         * Encodes the map as an application/x-www-form-urlencoded body in UTF-8.
         */
        private byte[] buildPostBody(Map<String, String> params) {
            byte[] buffer;
            try {
                StringBuilder sb = new StringBuilder();
                // HashMap iteration order is unspecified, so field order in the body can differ
                // between runs.
                for (String key : params.keySet()) {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }

                    // Entries whose key or value is null are skipped.
                    if (key == null) continue;
                    String value = params.get(key);
                    if (value == null) continue;

                    // URLEncoder encodes spaces as "+" and percent-escapes other reserved
                    // characters.
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(value, "UTF-8"));
                }
                String postParam = sb.toString();
                Log.d("[FN][HTTP]", "post params: " + postParam);
                buffer = postParam.getBytes("UTF-8");
            } catch (Throwable ex) {
                // Encoding errors are rethrown unchecked; inside execute's try that counts as a
                // failed attempt.
                throw new RuntimeException(ex);
            }
            return buffer;
        }

        @Override
        public boolean execute() {
            Log.d("[FN][HTTP]", "start createBaseParaMap");
            // The map is built once before the loop, so every retry sends the same body, including
            // the same system_time.
            Map<String, String> params = MissionQueue.createBaseParams();
            fillParams(params);
            Log.d("[FN][HTTP]", params.toString());
            Log.d("[FN][HTTP]", "post -> " + url);
            boolean isSuccess = false;
            boolean isGiveUp = false;
            String responseText = null;
            // Attempts run back to back with no pause between them.
            for (int i = 0; i < retryCount; i++) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
                    connection.setRequestMethod("POST");
                    // With five attempts, the timeouts are 2, 3, 4, 5 and 5 seconds, for both
                    // connect and read.
                    connection.setConnectTimeout((i < timeouts.length ? timeouts[i] : 5) * 1000);
                    connection.setReadTimeout((i < timeouts.length ? timeouts[i] : 5) * 1000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    connection.setInstanceFollowRedirects(true);

                    // The body is rebuilt and written on every attempt from the same map.
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(buildPostBody(params));
                    outputStream.flush();

                    StringBuffer sb = new StringBuffer();
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) { //200
                        InputStream inputStream = connection.getInputStream();
                        // Lines are read with the platform default charset and joined without line
                        // breaks.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) break;
                            sb.append(line);
                        }
                        isSuccess = true;
                        responseText = sb.toString();
                        Log.d("[FN][HTTP][Response]", "received: " + responseText);
                    } else {
                        // A non-200 reply sets nothing, so only the retry loop continues.
                        Log.d("[FN][HTTP]", "http request status code: " + responseCode);
                    }
                    connection.disconnect();
                    // Only a 200 ends the loop early; other codes and exceptions go straight to
                    // the next attempt.
                    if (responseCode == HttpURLConnection.HTTP_OK)
                        break;
                } catch (Exception e) {
                    Log.d("[FN][HTTP]", e.getMessage(), e);
                    // an exception on the fifth attempt counts as giving up
                    if (i == 4) {
                        // With retryCount 5, index 4 is the last attempt, so only an exception on
                        // that final try sets isGiveUp.
                        isGiveUp = true;
                    }
                }
            }

            // onGiveUp is called before onResult, the order the login mission needs to report
            // -1203.
            if (isGiveUp)
                onGiveUp();
            // Once fillParams has returned, onResult is called exactly once, with responseText
            // null unless a 200 body was read.
            onResult(isSuccess, responseText);
            return isSuccess;
        }

        /**
         * Default only logs; the login mission overrides it to record that the last attempt threw.
         */
        protected void onGiveUp() {
            Log.d(MissionQueue.TAG, "It's Over.");
        }

        /**
         * Default only logs; overrides call it first and then parse responseText.
         */
        protected void onResult(boolean isSuccess, String responseText) {
            Log.d("[FN][HTTP]", "isSuccess:" + isSuccess + " responseText:" + responseText);
        }

    }

    /**
     * Called after every enqueue; only the first call reaches runner.start(), and later calls
     * return at the flag check.
     */
    static void startRunner() {
        Log.d(TAG, "isRunnerRuned+" + runnerStarted);
        if (runnerStarted)
            return;
        runnerStarted = true;
        runner.start();
    }
}
