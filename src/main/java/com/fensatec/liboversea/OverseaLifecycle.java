/*
 * Connects the host's lifecycle and game events to sharing, billing, Facebook login and the login
 * window. Most overrides call super first and then act. onResume, onPurchase and onLoginType act
 * before calling super. Codes that onExtraData and onLoginType do not handle only reach super.
 */
package com.fensatec.liboversea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.fensatec.AnalyticsAdapter;
import com.fensatec.FNContext;
import com.fensatec.util.DeviceUtils;

import java.util.List;

/**
 *  生命周期回调
 */
public class OverseaLifecycle extends AnalyticsAdapter {
    private static final String TAG = "i";
    public OverseaLifecycle(FNContext context) {
        super(context);
    }

    @Override
    public void onExtraData(int code, String text) {
        super.onExtraData(code, text);
        // Codes 1 to 3 pick the share target; any other code only reaches super.
        switch (code){
            case 1:
                ShareHelper.shareToLine(text);
                break;
            case 2:
                ShareHelper.shareText(text);
                break;
            case 3:
                ShareHelper.shareToMessenger(text);
                break;
        }
    }
    @Override
    public void onResume() {
        Log.d(TAG, "onLifecycleApplicationCreate");
        // Device info is reported on every resume, before super runs.
        DeviceUtils.reportDeviceInfo();
        super.onResume();
    }

    @Override
    public void onPurchase(String skuId, String orderId, int quantity, int price, int id, boolean success) {
        // Each purchase event triggers a silent billing connect before super, whether the purchase
        // succeeded or not.
        BillingManager.getInstance().connectBillingSilently();
        super.onPurchase(skuId, orderId, quantity, price, id, success);

    }

    @Override
    public void onScreenshot(Bitmap bitmap, String link) {
        super.onScreenshot(bitmap, link);
        // With no bitmap, only the link is shared.
        if (bitmap == null) {
            ShareHelper.shareLink(link);
        } else {
            ShareHelper.sharePhoto(bitmap);
        }
    }

    @Override
    public void onAccountChanged(String info, boolean switchAccount) {
        super.onAccountChanged(info, switchAccount);
        // Any account change, whatever switchAccount is, calls login with isConnect true. This
        // queues a bind mission unless a Facebook id is already cached.
        FacebookLoginHelper.login(true);
    }

    @Override
    public void onActivityInit(Activity activity) {
        Log.d(TAG, "onLifecycleMainActivityCreate");
        super.onActivityInit(activity);

    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onLifecycleActivityCreate");
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onLifecycleActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both helpers, whatever its requestCode.
        FacebookLoginHelper.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onShareActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginType(int loginType) {
        // -1 shows the login window, 1 enables guest login and tries it, and 6 starts a Facebook
        // login.
        switch (loginType) {
            case -1:
                new LoginView(FNContext.getInstance().getCurrentActivity()).showWithButtons();
                break;
            case 1:
                // guestLogin still waits for guestRequested from onGuideFinish2, so this queues
                // the mission only if that has already fired.
                FacebookLoginHelper.guestLoginEnabled = true;
                FacebookLoginHelper.guestLogin();
                break;
            case 6:
                FacebookLoginHelper.login(false);
                break;
        }
        super.onLoginType(loginType);
    }

    @Override
    public void onLevelUp(int level) {
        super.onLevelUp(level);
        // Only a level of exactly 6 connects billing here; onServerList also connects.
        if (level == 6)
            BillingManager.getInstance().connectBilling();
    }

    @Override
    public void onGuideFinish2() {
        super.onGuideFinish2();
        Log.d(TAG, "onAccountRequestFinished,start guest login");
        FacebookLoginHelper.guestRequested = true;
        FacebookLoginHelper.guestLogin();
    }


    @Override
    public void onServerList(List<String> skuIds) {
        super.onServerList(skuIds);
        // The SKU list is stored before billing connects.
        BillingManager2.getInstance().skuIds = skuIds;
        BillingManager.getInstance().connectBilling();
    }

}
