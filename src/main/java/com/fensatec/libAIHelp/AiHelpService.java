/*
 * Wraps the AIHelp support SDK as one shared service. initAiHelp reads key, app id and domain from
 * manifest metadata, starts the SDK, and registers this object as the SDK's init callback and as
 * the SdkFacade customer service. When help is requested, onResponse pushes user info first and
 * then opens the requested entrance. updateUserInfo merges caller data with the logged-in account
 * into the custom data sent to the SDK.
 */
package com.fensatec.libAIHelp;

import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNApplication;
import com.fensatec.SdkFacade;
import com.fensatec.network.JsonCallback;
import com.fensatec.user.AccountData;
import com.fensatec.user.UserInfo;
import com.fensatec.util.SystemInfo;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONObject;

public class AiHelpService implements JsonCallback, OnAIHelpInitializedCallback {

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * exactly once under the JVM's class-initialisation locking.
     */
    private static class InstanceHolder {
        private static final AiHelpService INSTANCE = new AiHelpService();
    }

    private AiHelpService() {
    }

    public static AiHelpService getInstance() {
        return AiHelpService.InstanceHolder.INSTANCE;
    }

    @Override
    public void onResponse(String entranceId, JSONObject customer) {
        Log.d("FNAIHelpService", "ShowAIHelp: entranceId = " + entranceId);
        updateUserInfo(customer);
        AIHelpSupport.show(entranceId);
    }

    public void initAiHelp() {
        Log.d("FNAIHelpService", "init: ");
        String appKey = SystemInfo.getMetaDataValue("FN_AIHELP_KEY");
        String appId = SystemInfo.getMetaDataValue("FN_AIHELP_APPID");
        String domain = SystemInfo.getMetaDataValue("FN_AIHELP_DOMAIN");
        // All three metadata values must be non-empty. If any is missing, the SDK is not started
        // and this service is never registered to receive onResponse.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(domain)) {
            Log.d("FNAIHelpService", "onLifecycleApplicationCreate: appid = " + appId + ", dommain = " + domain);
            AIHelpSupport.init(FNApplication.getAppContext(), appKey, domain, appId);
            AIHelpSupport.setOnAIHelpInitializedCallback(this);
            SdkFacade.setCustomerService(this);
        } else {
            Log.e("FNAIHelpService", "onLifecycleApplicationCreate: appKey or appid or dommain is null");
        }
    }

    public void updateUserInfo(JSONObject userInfoMap) {
        AccountData currentUserData;
        // Keys already in the caller's object win: each account field below is added only if
        // missing and meaningful (a positive number or non-empty text). For example, a caller
        // object with level 5 keeps 5 even when the account says 12.
        JSONObject jsonObject = userInfoMap == null ? new JSONObject() : userInfoMap;
        //fill userdata
        currentUserData = UserInfo.getAccountData();
        if (currentUserData.level > 0 && !jsonObject.has("level")) {
            try {
                jsonObject.put("level", currentUserData.level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(currentUserData.roleId) && !jsonObject.has("role_id")) {
            try {
                jsonObject.put("role_id", currentUserData.roleId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(currentUserData.roleName) && !jsonObject.has("role_name")) {
            try {
                jsonObject.put("role_name", currentUserData.roleName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(currentUserData.cpUid) && !jsonObject.has("cp_uid")) {
            try {
                jsonObject.put("cp_uid", currentUserData.cpUid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentUserData.zoneId > 0 && !jsonObject.has("zone_id")) {
            try {
                jsonObject.put("zone_id", currentUserData.zoneId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike the fields above, login_type and platform always overwrite any value the caller
        // supplied.
        try {
            jsonObject.put("login_type", UserInfo.getInstance().loginType);
            jsonObject.put("platform", SystemInfo.getMetaDataValue("FN_GAME_PLATFORM"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserInfo userInfo = UserInfo.getInstance();
        //update userdata to sdk
        String userId = userInfo.userId;
        // The role name is preferred as the display name; the account's userName is the fallback
        // when no role name is set.
        String userName = TextUtils.isEmpty(currentUserData.roleName) ? userInfo.name : currentUserData.roleName;
        // The zone is sent even when zero, as the text "0".
        String serverId = String.valueOf(currentUserData.zoneId);
        String customData = jsonObject.toString();

        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(userId)
                .setUserName(userName)
                .setServerId(serverId)
                .setCustomData(customData)
                .build();

        AIHelpSupport.updateUserInfo(userConfig);
        Log.d("FNAIHelpService", "updateUserInfo:" + userConfig.getFormatCustomData());
    }

    @Override
    public void onAIHelpInitialized(boolean isSuccess, String message) {
        Log.d("FNAIHelpService", "onAIHelpInitialized: isSuccess = " + isSuccess + ", message = " + message);
    }

}
