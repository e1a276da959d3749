/*
 * Holds the attribution event tokens as static strings, which are filled from a JSON object with
 * manifest metadata as the fallback.
 */
package com.fensatec;

import android.text.TextUtils;

import com.fensatec.util.SystemInfo;

import org.json.JSONObject;

public class AdjustConfig2 {
    /**
     * The Adjust adid, set when Adjust gives it; loadEventNames never sets it.
     */
    public static String adjustId = "";
    public static String activeEvent = "";
    public static String registerEvent = "";
    public static String createRoleEvent = "";
    public static String loginEvent = "";
    public static String gameTimeEvent = "";
    public static String payEvent = "";


    /**
     * optString returns an empty string for a missing key, so each isEmpty check below catches
     * both absent and blank entries; for example, {"login":""} makes loginEvent come from
     * FN_ADJUST_LOGIN.
     */
    public static void loadEventNames(JSONObject jsonObject) {
        activeEvent = jsonObject.optString("active");
        registerEvent = jsonObject.optString("register");
        createRoleEvent = jsonObject.optString("create_role");
        loginEvent = jsonObject.optString("login");
        gameTimeEvent = jsonObject.optString("game_time");
        payEvent = jsonObject.optString("pay");

        if(TextUtils.isEmpty(activeEvent)) activeEvent = SystemInfo.getMetaDataValue("FN_ADJUST_ACTIVE");
        if(TextUtils.isEmpty(registerEvent)) registerEvent = SystemInfo.getMetaDataValue("FN_ADJUST_REGISTER");
        if(TextUtils.isEmpty(createRoleEvent)) createRoleEvent = SystemInfo.getMetaDataValue("FN_ADJUST_CREATE_ROLE");
        if(TextUtils.isEmpty(loginEvent)) loginEvent = SystemInfo.getMetaDataValue("FN_ADJUST_LOGIN");
        if(TextUtils.isEmpty(gameTimeEvent)) gameTimeEvent = SystemInfo.getMetaDataValue("FN_ADJUST_GAME_TIME");
        if(TextUtils.isEmpty(payEvent)) payEvent = SystemInfo.getMetaDataValue("FN_ADJUST_PAY");
    }
}
