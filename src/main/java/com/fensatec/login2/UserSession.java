/*
 * Holds the signed-in user's session as a process-wide singleton, next to a static LoginRecord
 * cache. getInstance creates both on first use. parseFromJson copies the server's login JSON into
 * the public fields and persists ztDeviceId through MMKVUtils. updateRecord replaces the cached
 * record unless the login type is unchanged. setStatus writes into the cached record, so it needs
 * getInstance or getOrCreateRecord to have run and updateRecord not to have stored null.
 */
package com.fensatec.login2;

import com.fensatec.util.MMKVUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
    private static UserSession instance;
    /**
     * Static and shared by every caller. updateRecord can replace it with any record, including
     * null.
     */
    private static LoginRecord cachedRecord;

    public String fnDeviceId = "";
    public String accountToken = "";
    public String ztDeviceId = "";
    public boolean newDevice = false;
    public String uid = "";
    public String nickname = "";
    public String headImgUrl = "";
    public String channelId = "";
    public int loginType = 0;
    public String mtKey = "";
    public boolean isNewUser = false;
    public String openId = "";
    public String unionId = "";
    public String miniOpenId = "";

    public static UserSession getInstance() {
        // The record is only checked on the path where the instance was still null; once the
        // instance exists, later calls return without looking at the record.
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
                if (cachedRecord == null) {
                    getOrCreateRecord();
                }
            }
        }
        return instance;
    }

    public static LoginRecord getOrCreateRecord() {
        if (cachedRecord == null) {
            synchronized (UserSession.class) {
                if (cachedRecord == null) cachedRecord = new LoginRecord();
            }
        }
        return cachedRecord;
    }

    public void setStatus(int status) {
        // Throws NullPointerException when no record is cached.
        cachedRecord.status = status;
    }

    public void setDeviceInfo(String fnDeviceId, String accountToken, boolean newDevice) {
        this.fnDeviceId = fnDeviceId;
        this.accountToken = accountToken;
        this.newDevice = newDevice;
    }

    /**
     * Returns true and keeps the current record when both are non-null and share loginType;
     * otherwise it stores the argument, which may be null, and returns false. Example: cached type
     * 2, new type 2 gives true with no change; new type 3 replaces the cache and gives false.
     */
    public boolean updateRecord(LoginRecord record) {
        if (record != null && cachedRecord != null && record.loginType == cachedRecord.loginType) {
            return true;
        }
        cachedRecord = record;
        return false;
    }

    /**
     * Each key is read with a strict getter, which throws JSONException when the key is missing or
     * can't be converted. Fields assigned before the failing key keep their new values, and the
     * MMKV write at the end is skipped.
     */
    public void parseFromJson(JSONObject data) throws JSONException {
        this.fnDeviceId = data.getString("fn_deviceid");
        this.uid = data.getString("fn_uid");
        this.nickname = data.getString("nickname");
        this.headImgUrl = data.getString("headimgurl");
        this.channelId = data.getString("channel_id");
        // These reads discard their values; they still throw when the key is absent, so the key
        // must be present.
        data.getString("plat_deviceid");
        data.getString("plat_id");
        this.openId = data.getString("openid");
        this.unionId = data.getString("union_id");
        this.miniOpenId = data.getString("mini_openid");
        this.loginType = data.getInt("login_type");
        data.getLong("login_at");
        this.isNewUser = data.getBoolean("is_new");
        data.getBoolean("is_bind_tel");
        data.getBoolean("is_bind_wx");
        data.getBoolean("is_new_user");
        this.ztDeviceId = data.getString("zt_deviceid");
        data.getString("zt_session");
        this.mtKey = data.getString("mt_key");
        // Stored under "ztDeviceId" so the value is still there after a restart.
        MMKVUtils.put("ztDeviceId", this.ztDeviceId);
    }

}
