/*
 * The logged-in account: device and account ids from the account query, the SDK user from the
 * login reply, and the current role. Strings start empty and the role is never null, because every
 * request reads them, also before any login.
 */
package com.fensatec.user;

import com.fensatec.util.KvStore;

import org.json.JSONObject;

public class UserInfo {
    private static UserInfo instance;
    private static AccountData roleInfo = new AccountData();

    public String userId = "";
    public String uid = "";
    public String fnUid = "";
    public String fnDid = "";
    public String deviceId = "";
    public String accountToken = "";
    public String token = "";
    public String openId = "";
    public String openIdRaw = "";
    public String unionId = "";
    public String miniOpenId = "";
    public String nick = "";
    public String name = "";
    public String photo = "";
    public String channelType = "";
    public int loginType;
    public int level;
    public boolean isNew;
    public boolean newUser;
    public boolean newDevice;
    public boolean reportedOpenId;
    public boolean loggedIn;

    public static UserInfo getInstance() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null) {
                    instance = new UserInfo();
                }
            }
        }
        return instance;
    }

    public static AccountData getRoleInfo() {
        return roleInfo;
    }

    public static AccountData getAccountData() {
        return roleInfo;
    }

    public static AccountData getZoneInfo() {
        return roleInfo;
    }

    /** From the account query: the device's ids, and whether the device is new. */
    public void update(String deviceId, String accountToken, boolean isNew) {
        this.deviceId = deviceId;
        this.accountToken = accountToken;
        this.isNew = isNew;
        this.newDevice = isNew;
    }

    /** The game's role report becomes the current role, and its uid, name and level the player's. */
    public void update(AccountData role) {
        roleInfo = role;
        this.uid = role.uid;
        this.nick = role.roleName;
        this.level = role.level;
    }

    public void setLevel(int level) {
        this.level = level;
        roleInfo.level = level;
    }

    /** From the login reply's data. */
    public void applyLoginData(JSONObject data) {
        this.fnUid = data.optString("fn_uid");
        this.userId = this.fnUid;
        this.token = data.optString("token");
        this.fnDid = data.optString("fn_deviceid");
        this.openId = data.optString("openid");
        this.openIdRaw = this.openId;
        this.unionId = data.optString("union_id");
        this.miniOpenId = data.optString("mini_openid");
        this.nick = data.optString("nickname");
        this.name = this.nick;
        this.photo = data.optString("headimgurl");
        this.channelType = data.optString("channel_type");
        this.loginType = data.optInt("login_type");
        this.newUser = data.optBoolean("is_new_user");
        // Kept in the store: a later app start syncs the device once it is there.
        KvStore.put("ztDeviceId", data.optString("zt_deviceid"));
    }
}
