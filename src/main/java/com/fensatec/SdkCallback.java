/*
 * Declares hooks a component implements to receive host events: activity lifecycle, app
 * initialisation and teardown, login and account switching, role and level updates, purchases,
 * server selection, language, account binding, screenshots and permission results.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fensatec.login2.LoginRecord;
import com.fensatec.pay.PayManager;

import java.util.List;

public interface SdkCallback {
    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onInitFinish();

    void onDestroyApp();

    void onLoginType(int loginType);

    void onSubmitRole(String roleId, int loginType, String token);

    void onSwitchAccount();

    void onQuit();

    void onLogout();

    void onLevelUp(int level);

    void onPurchase(String productId, String transactionId, int amount, int status, int loginType, boolean isTrial);

    void onNewIntent();

    /**
     * Takes the same arguments as Activity.onActivityResult, so an activity can forward them
     * unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSetLevel(int level);

    void onSetOrientation(int orientation);

    void onGuideFinish2();

    /**
     * Mirrors the parameters of Activity.onRequestPermissionsResult; the two arrays line up by
     * index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityInit(Activity activity);

    void onSetLanguage(String language);

    void onSelectServer(LoginRecord record);

    void onServerList(List<String> serverList);

    void onExtraData(int state, String message);

    void onBindAccount2(BindInfo bindInfo, String loginType);

    void onScreenshot(Bitmap bitmap, String key);

    void onSdkEvent(PayManager manager);

    void onBackPressed();

    void onAccountChanged(String channel, boolean isRelogin);
}
