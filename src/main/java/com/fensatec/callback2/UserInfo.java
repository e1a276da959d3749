/*
 * Plain holder of one user's identity fields, set once by the constructor and printed as a single
 * line by toString.
 */
package com.fensatec.callback2;

public class UserInfo {
	public String uid;
	public String nick;
	public String avatar;
	public String token;
	public String deviceId;
	public int loginType;

	public UserInfo(String uid, String nick, String avatar, String token, String deviceid, int type) {
		this.uid = uid;
		this.nick = nick;
		this.avatar = avatar;
		this.token = token;
		this.deviceId = deviceid;
		this.loginType = type;
	}

	public String toString() {
		// loginType is an int formatted with %s, which prints its decimal value; the text ends
		// with a newline.
		return String.format("Uid:%s, nick:%s, avatar:%s, token:%s, deviceid:%s, loginType:%s\n", new Object[]{ this.uid, this.nick, this.avatar, this.token, this.deviceId, this.loginType });
	}
}
