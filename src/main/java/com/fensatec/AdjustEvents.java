/*
 * Holds the Adjust event names as static strings; initEventNames fills each one from its manifest
 * meta-data key while it is still empty and leaves values that are already set untouched.
 */
package com.fensatec;

import android.text.TextUtils;

import com.fensatec.util.DeviceUtils;

import org.json.JSONObject;

public class AdjustEvents {
    /**
     * The deviceInfo argument is not read. Values assigned elsewhere before this call win over the
     * meta-data, and an empty result leaves that field open to another load on the next call.
     */
    public static void initEventNames(JSONObject deviceInfo) {
        if(TextUtils.isEmpty(activeEventName)) {
            activeEventName = DeviceUtils.getMetaDataValue("FN_ADJUST_ACTIVE");
        }
        if(TextUtils.isEmpty(regEventName)) {
            regEventName = DeviceUtils.getMetaDataValue("FN_ADJUST_REG");
        }
        if(TextUtils.isEmpty(createRoleEventName)) {
            createRoleEventName = DeviceUtils.getMetaDataValue("FN_ADJUST_CREATE_ROLE");
        }
        if(TextUtils.isEmpty(loginEventName)) {
            loginEventName = DeviceUtils.getMetaDataValue("FN_ADJUST_LOGIN");
        }
        if(TextUtils.isEmpty(gameTimeEventName)) {
            gameTimeEventName = DeviceUtils.getMetaDataValue("FN_ADJUST_GAME_TIME");
        }
        if(TextUtils.isEmpty(payEventName)) {
            payEventName = DeviceUtils.getMetaDataValue("FN_ADJUST_PAY");
        }
    }

    /**
     * The Adjust adid; initEventNames does not fill it (FN_ADJUST_REG goes to regEventName).
     */
    public static String adjustId = "";
    /**
     * Empty-string defaults are what initEventNames treats as "not loaded yet".
     */
    public static String activeEventName = "";
    public static String regEventName = "";
    public static String createRoleEventName = "";
    public static String loginEventName = "";
    public static String gameTimeEventName = "";
    public static String payEventName = "";
}
