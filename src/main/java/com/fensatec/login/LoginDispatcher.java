/*
 * Routes login and bind requests by integer login type to registered LoginChannel objects and
 * relays their results to the caller. Channels and the login view sit in static fields shared by
 * every dispatcher, while each instance from create keeps its own caller callback. A request
 * stores the caller's listener, then hands the dispatcher itself to a fresh channel instance, so
 * replies pass through onFailure, onUserInfo or onCancel here before reaching the caller. Channels
 * must be registered before use, or the type is answered as not supported.
 */
package com.fensatec.login;

import android.util.Log;

import com.fensatec.callback2.AuthListener;
import com.fensatec.callback2.UserInfo;
import com.fensatec.network.ValueCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginDispatcher implements AuthListener {
    /**
     * 登录器
     */
    private static Map<Integer, LoginChannel> loginChannels = new HashMap<Integer, LoginChannel>();

    private static String TAG = LoginDispatcher.class.getSimpleName();
    /**
     * 登录view
     */
    private static ValueCallback<AuthListener> loginView;
    /**
     * 回调
     */
    private AuthListener callback = null;

    public static LoginDispatcher create() {
        return new LoginDispatcher();
    }

    /**
     * 注册登录器
     *
     * @param loginType 登录类型
     * @param channel   登录渠道
     */
    public static void registerLoginChannel(int loginType, LoginChannel channel) {
        Log.d(TAG, "registerLoginChannel:" + loginType);
        // A later registration for the same type replaces the earlier channel; LoginManager.init
        // registers type 1.
        loginChannels.put(loginType, channel);
    }

    /**
     * 注册登录入口视图
     *
     * @param view 登录入口视图
     */
    public static void registerLoginView(ValueCallback<AuthListener> view) {
        Log.d(TAG, "registerLoginView");
        // Only one view is kept; loginByView calls it with this dispatcher as the listener.
        loginView = view;
    }

    /**
     * 登录回调
     *
     * @param code Error Code
     * @param msg Error Message
     */
    @Override
    public void onFailure(String code, String msg) {
        Log.d(TAG, "Login onFailed");
        if (null != this.callback) {
            // Exceptions thrown by the caller's listener are logged and not passed back into the
            // channel; onUserInfo and onCancel do the same.
            try {
                this.callback.onFailure(code, msg);
            } catch (Exception e) {
                Log.d(TAG, "Login onFailed callback Exception:" + e.getMessage());
            }
        }

    }

    /**
     * 登录回调
     *
     * @param channelInfo 账户
     */
    @Override
    public void onUserInfo(UserInfo channelInfo) {
        Log.d(TAG, "Login onSuccess");
        if (null != this.callback) {
            com.fensatec.user.UserInfo userInfo = com.fensatec.user.UserInfo.getInstance();
            try {
                // The UserInfo argument is ignored; the result is rebuilt from the
                // com.fensatec.user.UserInfo singleton, so the caller receives whatever that
                // singleton holds at this moment.
                UserInfo result = new UserInfo(
                        com.fensatec.user.UserInfo.getInstance().fnUid,
                        userInfo.openId,
                        userInfo.nick,
                        userInfo.token,
                        userInfo.fnDid,
                        userInfo.loginType
                );
                this.callback.onUserInfo(result);
            } catch (Exception e) {
                Log.d(TAG, "Login onSuccess callback Exception:" + e.getMessage());
            }
        }
    }
    /**
     * 绑定第三方平台
     * @param loginType 登录类型
     * @param callback 绑定回调
     */
    public void bind(int loginType, AuthListener callback) {
        if(null == callback)
        {
            Log.d(TAG, "Login callback is null");
            return;
        }
        // 类型 0 按类型 6 处理
        if(loginType == 0){
            // Example: bind(0, cb) uses the channel registered under 6, while login treats 0 as a
            // request for the login view.
            loginType = 6;
        }
        // 登录类型查表
        LoginChannel loginChannel =  loginChannels.get(loginType);
        // 无法查表
        if(null == loginChannel)
        {
            Log.d(TAG, "LoginType is not supported:" + loginType);
            // Unsupported types answer the caller directly and leave this.callback unchanged.
            callback.onFailure("Not Supported", "LoginType is not supported");
            return;
        }
        // 设置回调
        this.callback = callback;
        // 绑定
        loginChannel.newInstance().bind(this);
    }

    /**
     * 登录按钮触发，登录类型为 0 时打开登录界面
     * @param loginType 登录类型
     * @param callback 登录回调
     */
    public void login(int loginType,AuthListener callback) {
        if(null == callback)
        {
            Log.d(TAG, "Login callback is null");
            return;
        }

        // Type 0 skips the channel table and shows the registered view, which then drives the
        // login with this dispatcher as its listener.
        if(loginType == 0){
            Log.d(TAG, "LoginType is 0");
            loginByView(callback);
            return;
        }

        // 登录类型查表
        LoginChannel loginChannel =  loginChannels.get(loginType);
        // 无法查表
        if(null == loginChannel)
        {
            Log.d(TAG, "LoginType is not supported:" + loginType);
            callback.onFailure("Not Supported", "LoginType is not supported");
            return;
        }
        // 设置回调
        this.callback = callback;
        // 登录
        loginChannel.newInstance().login(this);
    }

    /**
     * 显示登录界面
     */
    public void loginByView(AuthListener callback) {
        Log.d(TAG, "LoginByView");
        // With no view registered, the request ends here and the callback receives no call.
        if (loginView == null) {
            Log.d(TAG, "LoginView is null");
            return;
        }
        // Stored before the view is shown, so replies that arrive during onValue reach the caller.
        this.callback = callback;
        // 显示登录界面
        loginView.onValue(this);
    }

    /**
     * 登录回调
     */
    @Override
    public void onCancel() {
        Log.d(TAG, "Login onCancel");
        if (null != this.callback) {
            try {
                this.callback.onCancel();
            } catch (Exception e) {
                Log.d(TAG, "Login onCancel callback Exception:" + e.getMessage());
            }
        }
    }

}
