/*
 * Listener for a sign-in flow: receives a token with its type, the user's details, or a
 * cancellation.
 */
package com.fensatec.callback2;

public interface AuthListener {
	void onAuth(String thirdType, String token);

	void onUserInfo(UserInfo userInfo);

	void onCancel();
}
