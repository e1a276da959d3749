package com.fensatec.login;

import com.fensatec.callback2.AuthListener;

/**
 * 登录接口
 */
public interface LoginChannel {
    /**
     * 登录
     *
     * @param callback 登录回调
     */
    void login(AuthListener callback);

    /**
     * 绑定第三方平台
     *
     * @param callback 绑定回调
     */
    void bind(AuthListener callback);

    /**
     * 实例
     *
     */
    LoginChannel newInstance();
}
