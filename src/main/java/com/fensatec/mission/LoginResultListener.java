/*
 * Contract through which LoginManager receives MissionManager.login results.
 */
package com.fensatec.mission;

public interface LoginResultListener {
    /**
     * 登录结果回调
     * ret = 0 表示成功，否则为失败
     */
    void onLoginResult(int ret, String msg);
}
