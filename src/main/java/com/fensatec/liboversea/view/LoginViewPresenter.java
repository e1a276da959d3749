/*
 * Registered with LoginDispatcher as the provider of the login screen. Each onValue stores the
 * caller's AuthListener, builds a new LoginView on the top activity and shows it with this
 * presenter as its listener. Results come back through the AuthListener methods: failure and
 * cancel re-enable the view's buttons, success hides it, and each result is forwarded to the
 * stored listener when there is one.
 */
package com.fensatec.liboversea.view;

import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.callback2.AuthListener;
import com.fensatec.callback2.UserInfo;
import com.fensatec.login.LoginDispatcher;
import com.fensatec.network.ValueCallback;

public class LoginViewPresenter implements AuthListener, ValueCallback<AuthListener> {
    private static String TAG = "l";
    private AuthListener callback = null;
    private LoginView loginView;

    public static void register() {
        LoginDispatcher.registerLoginView(new LoginViewPresenter());
    }

    @Override
    public void onFailure(String code, String message) {
        // loginView is only set in onValue, so the result methods need onValue to have run first.
        loginView.enableClick();
        if (callback == null) return;
        callback.onFailure(code, message);
    }

    @Override
    public void onUserInfo(UserInfo info) {
        if (callback != null)
            callback.onUserInfo(info);
        loginView.hide();
    }

    @Override
    public void onCancel() {
        loginView.enableClick();
        if (callback == null) return;
        callback.onCancel();
    }

    @Override
    public void onValue(AuthListener callback) {
        Log.d(TAG,"ShowLoginView");
        // Each call replaces the listener and the view; a view shown earlier is not hidden here.
        this.callback = callback;
        this.loginView = new LoginView(FNContext.getInstance().getTopActivity());
        this.loginView.show(this);
    }
}
