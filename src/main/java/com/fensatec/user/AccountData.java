/*
 * The player's role as the game reports it (zone, role, server, uid), handed to the dispatcher's
 * role events and sent with every backend request.
 */
package com.fensatec.user;

import android.text.TextUtils;

public class AccountData {
    public int zoneId;
    public int serverId;
    public String serverName = "";
    public String roleId = "";
    public String roleName = "";
    /** The game's own user id. */
    public String uid = "";
    public String cpUid = "";
    public int level;
    /** The VIP level. */
    public int power;
    public boolean isGs;
    public boolean newRole;

    public AccountData() {
    }

    /**
     * uid is the game's user id, which also stands as the role name; vip is the VIP level as text.
     */
    public AccountData(int zoneId, String roleId, String serverName, boolean isGs, String uid, String vip) {
        this.zoneId = zoneId;
        this.serverId = zoneId;
        this.roleId = roleId;
        this.serverName = serverName;
        this.isGs = isGs;
        this.roleName = uid;
        this.uid = uid;
        this.cpUid = uid;
        this.power = TextUtils.isDigitsOnly(vip) && !TextUtils.isEmpty(vip) ? Integer.parseInt(vip) : 0;
    }
}
