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
    public void onExtraData(int _int, String _string) {
        super.onExtraData(_int, _string);
        // Code 1 shares to Line, 2 opens the system share and 3 shares to Messenger. Other codes
        // do nothing beyond super.
        switch (_int){
            case 1:
                ShareHelper.shareToLine(_string);
                break;
            case 2:
                ShareHelper.shareText(_string);
                break;
            case 3:
                ShareHelper.shareToMessenger(_string);
                break;
        }
    }
    @Override
    public void onResume() {
        Log.d(TAG, "onLifecycleApplicationCreate");
        DeviceUtils.reportDeviceInfo();
        super.onResume();
    }

    @Override
    public void onPurchase(String skuId, String orderId, int _int, int _int1, int _int2, boolean _boolean) {
        // Connects silently, so the next setup queries purchases but skips querySkuDetails.
        BillingManager.getInstance().connectBillingSilently();
        super.onPurchase(skuId, orderId, _int, _int1, _int2, _boolean);

    }

    @Override
    public void onScreenshot(Bitmap _Bitmap, String _string) {
        super.onScreenshot(_Bitmap, _string);
        // A null bitmap means the string is shared as a link. Otherwise the bitmap is shared and
        // the string is ignored.
        if (_Bitmap == null) {
            ShareHelper.shareLink(_string);
        } else {
            ShareHelper.sharePhoto(_Bitmap);
        }
    }

    @Override
    public void onAccountChanged(String info, boolean _boolean) {
        super.onAccountChanged(info, _boolean);
        // Any account change starts Facebook login in bind mode.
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
        // After super, every result is passed to both helpers, login first and then share.
        FacebookLoginHelper.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onShareActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginType(int _int) {
        // Type -1 shows the login window, 1 enables and attempts guest login, and 6 starts
        // Facebook login.
        switch (_int) {
            case -1:
                new LoginView(FNContext.getInstance().getCurrentActivity()).showWithButtons();
                break;
            case 1:
                FacebookLoginHelper.guestLoginEnabled = true;
                FacebookLoginHelper.guestLogin();
                break;
            case 6:
                FacebookLoginHelper.login(false);
                break;
        }
        super.onLoginType(_int);
    }

    @Override
    public void onLevelUp(int _int) {
        super.onLevelUp(_int);
        // Billing connects only when the value passed in equals 6.
        if (_int == 6)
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
    public void onServerList(List<String> _List) {
        super.onServerList(_List);
        // The server list is stored as BillingManager2's sku ids before billing connects.
        BillingManager2.getInstance().skuIds = _List;
        BillingManager.getInstance().connectBilling();
    }

}
