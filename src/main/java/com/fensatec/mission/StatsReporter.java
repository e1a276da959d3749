/*
 * Builds statistics events as HTTP form POSTs and sends them on one background thread. Each report
 * method appends an anonymous HttpPostTask to the static deque taskQueue, then starts
 * TaskQueueThread on first use, so events go out one at a time in call order. When a task runs it
 * merges common device, user and ad-attribution fields with its own event fields, posts them with
 * retries, and reports the outcome through onResult. Field values are read when the task runs, not
 * when it is queued.
 */
package com.fensatec.mission;

import android.os.Build;
import android.util.Log;

import com.fensatec.AdjustConfig2;
import com.fensatec.FNContext;
import com.fensatec.cache.AdAttribution;
import com.fensatec.lifecycle.LifecycleDispatcher;
import com.fensatec.user.UserInfo;
import com.fensatec.util.SystemInfo;
import com.fensatec.device.oaid.OaidCache;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 上报类型
 *
 */
public class StatsReporter {
    private static String TAG = "b";
    private static final String LOG_TAG = "[FN][HTTP]";
    /**
     * Unit of work for the queue thread; the returned flag reports success, but TaskQueueThread
     * does not act on it.
     */
    public static interface Task2 {
        boolean execute();
    }

    public static abstract class HttpPostTask implements Task2{
        /**
         * Per-attempt timeout in seconds for both connect and read: attempt 0 waits 2 s, 1 waits 3
         * s, 2 waits 4 s, 3 and later wait 5 s.
         */
        private static final int[] timeouts = {2,3,4,5};
        private String url;
        private int retryCount;
        public HttpPostTask(String path, int retryCount) {
            // The URL is fixed at construction, on the thread that queues the report, unlike the
            // parameters, which are collected later in execute.
            this.url = SystemInfo.getMetaDataValue("FN_CGI_PREFIX")+"/box"+path;
            this.retryCount = retryCount;
        }

        @Override
        public boolean execute() {
            // Event fields from fillParams are added after the common ones, so an event key with
            // the same name overrides the common value.
            Map<String, String> params = collectCommonParams();
            fillParams(params);
            String responseText = null;
            boolean isSuccess = false;
            // 日志中不输出 token
            Map<String, String> loggedParams = new HashMap<String, String>(params);
            loggedParams.remove("token");
            Log.d(LOG_TAG, loggedParams.toString());
            Log.d(LOG_TAG, "post -> " + this.url);
            // Up to retryCount attempts, each on a new connection; with the value 5 used below the
            // timeouts are 2, 3, 4, 5 and 5 seconds. A count of zero or less sends nothing and
            // reports failure.
            for (int i = 0; i < this.retryCount; i++) {
                try {
                    URL url = new URL(this.url);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(1000 * (i < timeouts.length ? timeouts[i] : 5));
                    connection.setReadTimeout(1000 * (i < timeouts.length ? timeouts[i] : 5));
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-type","application/x-www-form-urlencoded");
                    connection.setRequestProperty("Cache-Control","no-cache");
                    connection.setInstanceFollowRedirects(true);
                    OutputStream out = connection.getOutputStream();
                    // Encoding errors arrive here as RuntimeException and, like network errors,
                    // are caught below and count as one failed attempt.
                    out.write(encodeParams(params));
                    out.flush();
                    StringBuffer sb = new StringBuffer();
                    int statusCode = connection.getResponseCode();
                    // Any status other than 200 is logged and retried; its body is not read.
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        Log.d(LOG_TAG, "http request status code: " + statusCode);
                    } else {
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line = null;
                        // Lines are joined without separators, so line breaks in the response are
                        // dropped.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        isSuccess = true;
                        responseText = sb.toString();
                        Log.d(LOG_TAG + "[Response]", "received: " + responseText);
                    }
                    connection.disconnect();
                    // Only a 200 ends the loop early, and isSuccess stays true from then on.
                    if (statusCode == HttpURLConnection.HTTP_OK) { break; }
                } catch (Exception e) {
                    Log.d(LOG_TAG, e.getMessage(), e);
                }
            }
            // Called once after the loop; responseText stays null unless a 200 response was read.
            onResult(isSuccess, responseText);
            return isSuccess;
        }

        protected void onResult(boolean isSuccess, String responseText) {
            Log.d(LOG_TAG, "isSuccess:" + isSuccess + " responseText:" + responseText);
        }

        private byte[] encodeParams(Map<String, String> params) {
            try {
                StringBuilder paramsBuff = new StringBuilder();
                // HashMap order is unspecified, so the field order in the body can vary.
                Iterator<String> iter = params.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if (key == null) { continue; }
                    String value = params.get(key);
                    if (value == null) { continue; }
                    if (paramsBuff.length() > 0) {paramsBuff.append("&");}
                    paramsBuff.append(URLEncoder.encode(key,"UTF-8"));
                    paramsBuff.append("=");
                    paramsBuff.append(URLEncoder.encode(value,"UTF-8"));
                }
                String paramsStr = paramsBuff.toString();
                // 日志中隐藏 token
                Log.d(LOG_TAG, "post params: " + paramsStr.replaceAll("(^|&)token=[^&]*", "$1token=***"));
                return paramsStr.getBytes("UTF-8");
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }

        protected abstract void fillParams(Map<String, String> params);
    }

    /**
     * Shared FIFO: report methods add at the tail and the single queue thread takes from the head.
     */
    static BlockingDeque<StatsReporter.Task2> taskQueue = new LinkedBlockingDeque<>();
    static TaskQueueThread queueThread = new TaskQueueThread(taskQueue);
    /**
     * Guards against a second queueThread.start, which Thread does not allow.
     */
    static boolean started = false;

    public static void reportAd(final String sceneId, final String adType, final int advertStep, final int result, final String advertChannel, final float income) {
        taskQueue.addLast(new HttpPostTask("/stats_sdk_new", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("evt", "t_advert_action");
                params.put("scene_id", sceneId);
                params.put("ad_type", adType);
                // Numbers are sent as decimal strings, e.g. income 0.5f becomes "0.5".
                params.put("advert_step", ""+ advertStep);
                params.put("result", ""+ result);
                params.put("advert_channel", advertChannel);
                params.put("income", ""+ income);
                Log.d(TAG, "run addADReportMission");
            }
        });
        startQueue();
    }

    public static void reportPlayerLevel(final int level) {
        taskQueue.addLast(new HttpPostTask("/stats_sdk_new", 5) {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("evt", "t_levelup");
                params.put("level", level + "");
                Log.d(TAG, "run PlayerLevelReportMission");
            }
        });
        startQueue();
    }

    public static void reportLoginStep(final int step) {
        taskQueue.addLast(new HttpPostTask("/stats_sdk_new",5) {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("evt", "t_login_step");
                params.put("step", step + "");
                // old_user is 0 when newUser is true and 1 otherwise, while new_device maps
                // directly; both read the singleton when the task runs.
                params.put("old_user", UserInfo.getInstance().newUser ? "0" : "1");
                params.put("new_device", UserInfo.getInstance().newDevice ? "1" : "0");
                Log.d(TAG, "run addDrainEventReportMission");
            }
        });
        startQueue();
    }

    public static void reportOnline(final long onlineTime, final int loginType) {
        taskQueue.addLast(new HttpPostTask("/stats_sdk_new",5) {
            @Override
            public void fillParams(Map<String, String> params) {
                // Milliseconds to whole seconds, e.g. 65432 gives 65; the same seconds value is
                // also passed to LifecycleDispatcher.onReportOnlineTime below.
                int onlineTimeInt = (int) (onlineTime / 1000);
                params.put("evt", "t_online");
                // When the FN_APP_ID meta-data equals the literal YOUR_FN_APP_ID, the raw
                // millisecond count is sent in place of seconds.
                if(SystemInfo.getMetaDataValue("FN_APP_ID").equals("YOUR_FN_APP_ID")){
                    params.put("online_time", onlineTime + "");
                }else{
                    params.put("online_time", onlineTimeInt + "");
                }
                params.put("login_type", loginType + "");
                Log.d(TAG, "run addOnlineReportMission:" + onlineTimeInt + ",onlineTime:" + onlineTime);
                LifecycleDispatcher.getInstance().onReportOnlineTime(onlineTimeInt);
            }
        });
        startQueue();
    }

    public static void reportLogin(final String cpUid,final String sex,final String tel,final String birth) {
        taskQueue.addLast(new HttpPostTask("/stats_sdk_new",5) {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("evt", "t_login");
                params.put("cp_uid", cpUid);
                params.put("sex", sex);
                params.put("tel", tel);
                // login_type is taken from the user singleton at send time, not from an argument.
                params.put("login_type", UserInfo.getInstance().loginType + "");
                Log.d(TAG, "run addOpenIdReportMission============================");
            }
        });
        startQueue();
    }

    /**
     * Called once per task execution, so every retry of a task sends the same ts; ts is Unix time
     * in seconds, e.g. 1700000123456 ms gives 1700000123.
     */
    public static Map<String, String> collectCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tz", SystemInfo.getTimeZoneTag());
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("os", "android");
        params.put("os_v", Build.VERSION.SDK_INT + "");
        params.put("model", Build.MODEL.trim());
        params.put("fndid", UserInfo.getInstance().fnDid);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("version", SystemInfo.getVersionName());
        params.put("sdkVersion",SystemInfo.getMetaDataValue("FN_VERSION"));
        params.put("networkType", SystemInfo.getNetworkType());
        params.put("lang", SystemInfo.getLocale());
        params.put("fn_uid", UserInfo.getInstance().fnUid);
        // The token travels in the request body; only the log output masks it.
        params.put("token", UserInfo.getInstance().token);
        params.put("appid", SystemInfo.getMetaDataValue("FN_APP_ID"));
        params.put("mappid", SystemInfo.getMetaDataValue("FN_APP_ID"));
        params.put("zone_id", UserInfo.getRoleInfo().zoneId + "");
        params.put("role_id", UserInfo.getRoleInfo().roleId);
        params.put("union_id", UserInfo.getInstance().unionId);
        params.put("is_gs", "0");
        params.put("ad_channel", AdAttribution.channel);
        params.put("ad_account_id", AdAttribution.accountId);
        params.put("ad_id", AdAttribution.adId);
        params.put("creative_id", AdAttribution.creativeId);
        params.put("ad_material_id", AdAttribution.materialId);
        params.put("gamePlatform", "APP");
        params.put("adjust_id", AdjustConfig2.adjustId);
        params.put("mac1", FNContext.macAddress);
        params.put("mac2", FNContext.userId);
        params.put("oaid", OaidCache.getOaid());
        return params;
    }

    static synchronized void startQueue(){
        if(started) return;
        started = true;
        // Runs after the task is queued, so the first task is already waiting when the thread
        // begins.
        queueThread.start();
    }
}
