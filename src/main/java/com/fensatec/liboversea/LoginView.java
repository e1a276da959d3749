/*
 * Shows the floating login window with a Facebook button and a guest button. The window's offset
 * comes from the FN_OVERSEA_LOGIN_OFFSET metadata of the current activity. Use showWithButtons:
 * the buttons are looked up only after show runs, and setClickListeners needs bindViews to have
 * filled both fields first.
 */
package com.fensatec.liboversea;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.fensatec.FNContext;
import com.fensatec.FloatWindow;
import com.fensatec.mission.MissionQueue;
import com.fensatec.util.DeviceUtils;

import java.util.HashMap;

/**
 * 登录界面的窗口
 */
public class LoginView extends FloatWindow {
    RelativeLayout facebookButton;
    RelativeLayout guestButton;
    String logTag = "LoginView";

    // 需要显示的位置偏移
    public LoginView(Context activity) {
        // The offset is read from FNContext's current activity, not from the context argument.
        super(activity, "fragment_login", DeviceUtils.getMetaData(FNContext.getInstance().getCurrentActivity(), "FN_OVERSEA_LOGIN_OFFSET"));
    }

    @Override
    public void dismiss() {
        // OverseaLoginCallback calls this on a new LoginView after a successful login.
        removeViews();
    }

    public void showWithButtons() {
        show();
        bindViews();
        setClickListeners();


    }

    /**
     * 绑定按钮
     */
    private void bindViews() {
        facebookButton = findViewByName("btn_facebook_login");
        guestButton = findViewByName("btn_guest_login");
    }


    /**
     * 点击的监听事件
     */
    private void setClickListeners() {
        facebookButton.setOnClickListener(view -> {
            onFacebookClick(view);
        });
        guestButton.setOnClickListener(view -> {
            onGuestClick(view);
        });
    }

    private void onFacebookClick(View view) {
        Log.d(logTag, "btn_facebook_login");
        // false asks for a login, not an account bind.
        FacebookLoginHelper.login(false);
    }

    private void onGuestClick(View view) {
        Log.d(logTag, "btn_guest_login");
        // Queues type 1 directly with its own OverseaLoginCallback, without the guestRequested and
        // guestLoginEnabled checks in FacebookLoginHelper.guestLogin.
        MissionQueue.addLoginMission(1, new HashMap<>(), new OverseaLoginCallback());
    }
}
