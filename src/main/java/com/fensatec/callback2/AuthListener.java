/*
 * Listener for a sign-in flow: receives a failure code with its message, the user's details, or a
 * cancellation.
 */
package com.fensatec.callback2;

public interface AuthListener {
	void onFailure(String code, String message);

	void onUserInfo(UserInfo userInfo);

	void onCancel();
}
