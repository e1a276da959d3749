/*
 * Handles login mission results. Success dismisses the login window. Result 110126 clears the
 * cached Facebook id and restarts Facebook login. Every other result, success included, then goes
 * to DefaultResultCallback.
 */
package com.fensatec.liboversea;

import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.mission.DefaultResultCallback;
import com.fensatec.mission.ResultCallback;
import com.fensatec.util.MMKVUtils;

/**
 * 登录回调
 */
public class OverseaLoginCallback implements ResultCallback {

    @Override
    public void onResult(int ret, String msg) {
        Log.d("FNLoginCallback", "onLoginResult:" + ret + "," + msg);
        if (ret != 0) {
            if (ret == 110126) {
                // 清除保存的Facebook id并重新登录
                MMKVUtils.remove("facebook_id");
                // With the id gone, this call takes the Facebook flow instead of the cached path;
                // the cached token is kept.
                FacebookLoginHelper.login(false);
                return;
            }
        } else {
            new LoginView(FNContext.getInstance().getCurrentActivity()).dismiss();
        }
        new DefaultResultCallback().onResult(ret, msg);
    }
}
