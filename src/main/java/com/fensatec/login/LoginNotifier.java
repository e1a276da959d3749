/*
 * Relays login outcomes to whatever LoginListener CallbackRegistry holds when each method is
 * called, logging the event first. If no listener is registered, nothing is logged and the event
 * is dropped without error.
 */
package com.fensatec.login;

import android.util.Log;

import com.fensatec.login2.UserSession;

public class LoginNotifier {

    private static String TAG  = "f";

    public static void notifySuccess() {
        LoginListener listener = CallbackRegistry.getLoginListener();

        if (listener != null) {
            // The result copies the UserSession singleton's fields at the moment of the call, so
            // the session must be filled in before notifySuccess runs.
            LoginResult result = new LoginResult(UserSession.getInstance().uid,
                    UserSession.getInstance().nickname,
                    UserSession.getInstance().headImgUrl,
                    UserSession.getInstance().accountToken,
                    UserSession.getInstance().fnDeviceId,
                    UserSession.getInstance().loginType);
            Log.d(TAG, "onLoginSucc:" + result.toString());
            listener.onLoginSuccess(result);
        }
    }

    /**
     * Code and message reach the listener unchanged, with no checks on either value.
     */
    public static void notifyFail(String code, String message) {
        LoginListener listener = CallbackRegistry.getLoginListener();

        if (listener != null) {
            Log.d(TAG, "onLoginFail:" + code + "," + message);
            listener.onLoginFail(code, message);
        }
    }

    public static void notifyCancel() {
        LoginListener listener = CallbackRegistry.getLoginListener();
        if (listener != null) {
            Log.d(TAG, "onLoginCancel");
            listener.onCancel();
        }
    }

}
