/*
 * Parses server JSON replies into static user state shared across the process, and saves a
 * phone-login refresh token through MMKVUtils. parseAppInfo calls parseUserLimits, and
 * parseRegisterTtl calls parseRefreshToken. Because both parsers write isRealNamed, that field
 * holds the value from whichever parser ran last.
 */
package com.fensatec.config;

import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.util.DeviceUtils;
import com.fensatec.util.MMKVUtils;
import com.fensatec.util.MinorLevel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserConfig {
    public static boolean pendingFlag = false;
    public static boolean isRealNamed = false;
    public static boolean needRealName = false;
    public static int fcmStatus = 0;
    public static MinorLevel minorLevel = MinorLevel.ADULT;
    public static int registerTtl = -1;


    public static void parseAppInfo(JSONObject jsonObject){
        // Values are read and discarded, so each get call only requires the key to be present with
        // that type. A missing key throws and skips every later step, including parseUserLimits.
        try {
            jsonObject.getString("cs_gh_id");
            jsonObject.getString("forum_gh_id");
            jsonObject.getString("qq_group_num");
            jsonObject.getString("qq_group_url");
            jsonObject.getString("mandatory_update_version");
            jsonObject.getString("update_url");
            jsonObject.getString("release_note");
            parseUserLimits(jsonObject);
            jsonObject.getString("push_title");
            jsonObject.getString("push_text");
            jsonObject.getBoolean("app_forum_switch");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void parseUserLimits(JSONObject jsonObject){
        try {
            isRealNamed = jsonObject.getBoolean("is_real_named");
            needRealName = jsonObject.getBoolean("need_real_name");
            jsonObject.getBoolean("can_login");
            jsonObject.getInt("cutdown");
            fcmStatus = jsonObject.getInt("fcm");
            int level = jsonObject.getInt("minor_level");
            // A level of 1 maps to OVER16, 2 to OVER8 and 3 to UNDER8; any other value, such as 0,
            // maps to ADULT.
            minorLevel = level != 1 ? level != 2 ? level != 3 ? MinorLevel.ADULT : MinorLevel.UNDER8 : MinorLevel.OVER8 : MinorLevel.OVER16;
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void parseRegisterTtl(JSONObject jsonObject){
        try {
            isRealNamed = jsonObject.getBoolean("is_real_named");
            registerTtl = jsonObject.getInt("register_ttl");
            // isNull is also true when the key is absent. In that case the method returns here
            // after setting isRealNamed and registerTtl, but before the refresh token is saved.
            if (jsonObject.isNull("delay_pay_list"))  {
                return;
            }
            if(jsonObject.has("delay_pay_list")){
                jsonObject.getJSONArray("delay_pay_list");
            }
            Log.d("GameConf",registerTtl +",ttl");
            parseRefreshToken(jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Only login type 4 saves the refresh token and its expiry time. A missing key throws to the
     * caller; here that caller is parseRegisterTtl, which catches it.
     */
    public static void parseRefreshToken(JSONObject jsonObject) throws JSONException {
        int loginType = jsonObject.getInt("login_type");
        if(loginType == 4){
            FNContext.getInstance().getContext();
            MMKVUtils.put(DeviceUtils.loginTelTokenKey,jsonObject.getString("refresh_token"));
            MMKVUtils.put(DeviceUtils.loginTelTokenExpiredKey,jsonObject.getString("refresh_token_expired_at"));
        }
    }
}
