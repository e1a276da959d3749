/*
 * Parses server JSON responses into SDK state: update info, per-user real-name flags and
 * registration data. Each loader reads keys in a fixed order with getters that throw when a key is
 * missing, so one absent key stops the rest of that loader, and the exception is only printed.
 * loadUpdateInfo chains into loadUserFlags, and loadRegisterInfo chains into loadRefreshToken,
 * which writes the refresh token to KvStore.
 */
package com.fensatec.config;

import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.util.AgeGroup;
import com.fensatec.util.KvStore;
import com.fensatec.util.SystemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    public static boolean verified = false;
    /**
     * Stays -1 until loadRegisterInfo reads register_ttl; if is_real_named, which is read first,
     * is missing, it keeps -1.
     */
    public static int registerTtl = -1;

    public static void loadUpdateInfo(JSONObject data) {
        try {
            String cs_group_gh_id = data.getString("cs_gh_id"); // cs group
            String forum_gh_id = data.getString("forum_gh_id"); // forum number
            String qq_group = data.getString("qq_group_num"); // qq group
            String qq_group_key = data.getString("qq_group_url"); // qq group url
            String mandatory_min_version = data.getString("mandatory_update_version"); // forced update version
            String download_url = data.getString("update_url"); // download address
            String releaseNote = data.getString("release_note");  // desc
            // real-name
            loadUserFlags(data);
            String push_title = data.getString("push_title");
            String push_text = data.getString("push_text");
            boolean forumSwitch = data.getBoolean("app_forum_switch");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loadUserFlags(JSONObject data) {
        try {
            boolean isRealName = data.getBoolean("is_real_named");
            boolean needRealName = data.getBoolean("need_real_name");
            boolean canLogin = data.getBoolean("can_login");
            int countdown = data.getInt("cutdown");
            int fcmStatus = data.getInt("fcm");// anti-addiction
            int minorLevel = data.getInt("minor_level");
            AgeGroup ageGroup;
            // Maps minor_level to an age bracket: 1 gives OVER16, 2 gives OVER8, 3 gives UNDER8,
            // and any other value, e.g. 0, gives ADULT.
            switch (minorLevel) {
                case 1:
                    ageGroup = AgeGroup.OVER16;
                    break;
                case 2:
                    ageGroup = AgeGroup.OVER8;
                    break;
                case 3:
                    ageGroup = AgeGroup.UNDER8;
                    break;
                default:
                    ageGroup = AgeGroup.ADULT;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loadRegisterInfo(JSONObject data) {
        try {
            boolean isRealName = data.getBoolean("is_real_named");
            registerTtl = data.getInt("register_ttl");
            // isNull is true both for a JSON null and for a missing key, so either case returns
            // before the log and the refresh-token step; the has branch runs only for a present,
            // non-null list.
            if (data.isNull("delay_pay_list")) {
                return;
            } else if (data.has("delay_pay_list")) {
                JSONArray delayPayList = data.getJSONArray("delay_pay_list");
            }

            Log.d("GameConf", registerTtl + ",ttl");

            loadRefreshToken(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when login_type is 4; a missing key here throws into loadRegisterInfo's catch.
     */
    public static void loadRefreshToken(JSONObject data) throws JSONException {
        if (data.getInt("login_type") != 4) {
            return;
        }
        FNContext.getInstance().getApplicationContext();
        String refreshToken = data.getString("refresh_token");
        KvStore.put(SystemInfo.telTokenKey, refreshToken);

        String refresh_expired_time = data.getString("refresh_token_expired_at");
        KvStore.put(SystemInfo.telTokenExpiredKey, refresh_expired_time);
    }

}
