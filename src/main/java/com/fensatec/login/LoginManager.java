/*
 * Guest login channel that LoginDispatcher reaches through type 1 once init has run. It forwards
 * each login to MissionManager.login with an empty parameter map and turns the integer result into
 * AuthListener calls. The listener lives in a static field, so the fresh instance made by
 * newInstance still reports to the latest caller of login. Bind always fails with not_supported.
 */
package com.fensatec.login;

import android.util.Log;

import com.fensatec.callback2.AuthListener;
import com.fensatec.mission.LoginResultListener;
import com.fensatec.mission.MissionManager;

import java.util.HashMap;

// visitor登录
public class LoginManager implements LoginChannel, LoginResultListener {
    private static final String TAG = "a";
    private static LoginManager instance;
    private static AuthListener callback;

    public static LoginManager getInstance() {
        if (null == instance) {
            instance = new LoginManager();
        }
        return instance;
    }
    @Override
    public void bind(AuthListener listener) {
        // 游客不支持绑定，回调失败
        if (listener == null) {
            return;
        }
        listener.onFailure("not_supported", "guest_not_support_bind");
    }

    @Override
    public void login(AuthListener listener) {
        Log.d(TAG, "Login");
        // Overwrites any earlier listener and is never cleared, so every later result goes to the
        // most recent caller.
        callback = listener;
        Log.d(TAG,"游客登录中");
        MissionManager.addLoginMission(1, new HashMap<>(), this);
    }


    @Override
    public LoginChannel newInstance() {
        return new LoginManager();
    }

    @Override
    public void onLoginResult(int ret, String msg) {
        Log.d(TAG, "onLoginResult ret = " + ret + " msg = " + msg);
        if(null == callback)
        {
            return;
        }
        // 登录成功
        if (ret == 0) {
            // Success carries no user data; LoginDispatcher.onUserInfo ignores this argument and
            // reads the user singleton instead.
            callback.onUserInfo(null);
        } else {
            // 登录失败
            callback.onFailure(String.valueOf(ret), msg);
        }

    }

    public void init(){
        Log.d(TAG,"init");
        // 注册离线登录器
        com.fensatec.login.LoginDispatcher.registerLoginChannel(0x1,this);
    }

}
