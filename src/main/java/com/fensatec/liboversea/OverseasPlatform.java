/*
 * Connects an overseas store build to the SDK's lifecycle hooks by overriding BaseListener
 * callbacks. At application start it installs review, price list and payment channel handlers,
 * then initializes the Google and Facebook login helpers and registers the login view. The
 * FN_GAME_PLATFORM meta-data value decides whether the Google Play parts are set up: they are
 * skipped for OneStore and Samsung both at start and at player login. Later hooks pass share
 * requests, activity results, level-ups and settled payments on to ShareHelper, the login helpers
 * and AnalyticsStubs. Some hooks, such as onActivityResume, onGuideFinish, onSettle and
 * onPlayerLevelUp, do not call the base class.
 */
package com.fensatec.liboversea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.fensatec.BaseListener;
import com.fensatec.FNContext;
import com.fensatec.SdkFacade;
import com.fensatec.util.SystemInfo;
import com.fensatec.liboversea.view.LoginViewPresenter;
import com.fensatec.pay.PayOrder;
import com.fensatec.pay.PayResult;
import com.fensatec.pay.PayRouter;

public class OverseasPlatform extends BaseListener {
    private static final String TAG = "u";

    public OverseasPlatform(FNContext context) {
        super(context);
    }


    @Override
    public void onShare(int shareType, String content) {
        super.onShare(shareType, content);
        // Share types 1, 2 and 3 each pick a ShareHelper target; any other value only runs the
        // base handler.
        switch (shareType) {
            case 1: {
                ShareHelper.shareToLine(content);
                break;
            }
            case 2: {
                ShareHelper.shareToSystem(content);
                break;
            }
            case 3: {
                ShareHelper.shareToMessenger(content);
                break;
            }
        }

    }


    @Override
    public void onApplicationCreate() {
        Log.d(TAG, "onLifecycleApplicationCreate");
        super.onApplicationCreate();
        // The review handler is installed for every channel, unlike the price list handler and
        // payment channel 11 below.
        SdkFacade.setReviewHandler(new GooglePlayReview());

        String channelId = SystemInfo.getMetaDataValue("FN_GAME_PLATFORM");
        // OneStore and Samsung builds get no price list handler and no channel 11, so
        // GooglePayment is never registered for them.
        if (!"OneStore".equals(channelId) && !"Samsung".equals(channelId)) {
            SdkFacade.setPriceListHandler(new PriceListCallback());
            PayRouter.getInstance().registerChannel(11, new GooglePayment());
        }
        // Channels 14 and 23 both route to the same OrderManager singleton.
        PayRouter.getInstance().registerChannel(14, OrderManager.getInstance());
        PayRouter.getInstance().registerChannel(23, OrderManager.getInstance());
        SystemInfo.logDeviceIds();

        GoogleLoginHandler.getInstance().init();
        FacebookAuthManager.getInstance().init();
        LoginViewPresenter.register();
    }

    @Override
    public void onPlayerLogin(String uid, String nick, int power, int level, int serverId, boolean newRole) {
        super.onPlayerLogin(uid, nick, power, level, serverId, newRole);
        AnalyticsStubs.reportEvent(nick);
        // This check must match the one in onApplicationCreate, so purchases are only supplemented
        // where channel 11 was registered.
        String channelId = SystemInfo.getMetaDataValue("FN_GAME_PLATFORM");
        if (!"OneStore".equals(channelId) && !"Samsung".equals(channelId)) {
            GooglePayment.supplementPurchases();
        }
    }


    @Override
    public void onFacebookShare(Bitmap bitmap, String link) {
        super.onFacebookShare(bitmap, link);
        // With a null bitmap only the link is shared; with a bitmap only the photo is shared and
        // the link is ignored.
        if (bitmap == null) {
            ShareHelper.shareLinkToFacebook(link);
        } else {
            ShareHelper.sharePhotoToFacebook(bitmap);
        }
    }

    @Override
    public void onMainActivityCreate(Activity activity) {
        Log.d(TAG, "onLifecycleMainActivityCreate");
        super.onMainActivityCreate(activity);
        AnalyticsStubs.initFirebase();
        // initClient is also called from onActivityCreate, so it can run more than once per
        // process.
        GoogleLoginHandler.getInstance().initClient();
    }

    @Override
    public void onActivityCreate() {
        Log.d(TAG, "onLifecycleActivityCreate");
        super.onActivityCreate();
        GoogleLoginHandler.getInstance().initClient();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onLifecycleActivityResult");
        // The Google handler sees the result before the base class, and the Facebook and share
        // helpers see it after.
        GoogleLoginHandler.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        FacebookAuthManager.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume() {
        Log.d(TAG, "onLifecycleLaunchActivityResume");
    }

    @Override
    public void onGuideFinish() {
        AnalyticsStubs.reportSession();
    }

    @Override
    public void onSettle(PayResult event) {
        Log.d(TAG, "onSettle:"+event.toString());
        // event.info is dereferenced without a null check, and the currency is always reported as
        // USD whatever the order holds.
        PayOrder order=event.info;
        AnalyticsStubs.reportPurchase(order.storePid, "USD", order.amount);
    }

    @Override
    public void onAccountRequestFinished(){
        super.onAccountRequestFinished();
        Log.d(TAG,"onAccountRequestFinished,start guest login");
    }

    @Override
    public void onPlayerLevelUp(int level) {
        Log.d(TAG, "onSettle:"+level);
        AnalyticsStubs.reportLevel(level);
    }
}
