/*
 * Shares content through other apps, all started from the current top activity. Text is shared
 * with ACTION_SEND intents under request code 123 for the system chooser, 124 and 125 for two
 * fixed target packages. The results of those text shares only reach onActivityResult, which logs
 * them, and no listener is told. Photos and links go through the Facebook share dialog, whose
 * callback reports success, failure or cancel to SdkListeners' share listener. That callback
 * depends on the host forwarding activity results to onActivityResult, so the stored
 * CallbackManager can deliver them.
 */
package com.fensatec.liboversea;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.fensatec.FNContext;
import com.fensatec.callback2.SdkListeners;

public class ShareHelper {

    private static final String TAG = "q";
    /**
     * Only the latest Facebook share's manager is kept. Each new share replaces it, and
     * onActivityResult forwards only to the current one.
     */
    private static CallbackManager shareCallbackManager;

    public static void shareToLine(String content){

        // 获取显示当前的activity

        Activity activity =  FNContext.getInstance().getTopActivity();
        PackageInfo packageInfo = null;

        // A missing package only prints a stack trace here; the share intent below is still sent.
        try {
            packageInfo = activity.getPackageManager()
                    .getPackageInfo("jp.naver.line.android",
                            0);
            if (packageInfo != null) {
                String versions[] = packageInfo.versionName.split("\\.");
                if (versions.length > 0) {
                    Integer.parseInt(versions[0]);

                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // 传入的文案
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The intent is limited to one package and wrapped in a chooser with an empty title; its
        // result returns with request code 125.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("jp.naver.line.android");
        activity.startActivityForResult(Intent.createChooser(intent, ""), 125);

    }

    public static void shareToMessenger(String content){
        Activity activity =  FNContext.getInstance().getTopActivity();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // 传入的文案
        intent.putExtra(Intent.EXTRA_TEXT, content);

        // The intent is sent only if the package lookup succeeds. A missing package or a missing
        // matching activity is logged, and nothing else happens.
        try {
            PackageInfo pInfo = activity
                    .getPackageManager()
                    .getPackageInfo(
                            "com.facebook.orca",
                            PackageManager.GET_META_DATA);
            String messengerVer = pInfo.versionName;
            String versions[] = messengerVer.split("\\.");
            String orcaVer = versions[0];
            // 分享文本到Messenger
            intent.setPackage("com.facebook.orca");
            activity.startActivityForResult(intent, 124);

        } catch (PackageManager.NameNotFoundException e) {
            Log.d("ShareToMessengerNative",  "Share failed! Messenger is not installed!");
            e.printStackTrace();
        }
        catch (ActivityNotFoundException e){
            Log.d("ShareToMessengerNative",  "Share failed!");
            e.printStackTrace();
        }


    }
    static String getTag(){
        return TAG;
    }
    public static void sharePhotoToFacebook(Bitmap bitmap) {
        Log.d(TAG,"Facebook分享");

        // A new manager is created for each share and stored statically, so onActivityResult can
        // forward the dialog's result to it.
        shareCallbackManager =  CallbackManager.Factory.create() ;

        // The dialog is bound to the activity that is on top at this moment.
        ShareDialog shareDialog = new ShareDialog( FNContext.getInstance().getTopActivity() );
        shareDialog.registerCallback(shareCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onError(@NonNull FacebookException error) {
                SdkListeners.getShareListener().onFailure();
                Log.e(getTag(), "Facebook分享失败");
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                SdkListeners.getShareListener().onSuccess();
                Log.d(getTag(), "Facebook分享成功");
            }

            @Override
            public void onCancel() {
                Log.d(getTag(), "Facebook分享取消");
                SdkListeners.getShareListener().onCancel();
            }
        });

        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        // The outcome arrives later through the registered callback, not from show.
        shareDialog.show(content);



    }
    public static void shareLinkToFacebook(String uri ) {
        Log.d(TAG,"Facebook分享");

        // Same callback wiring as sharePhotoToFacebook. Here the string is parsed with Uri.parse,
        // and only the content URL is set.
        shareCallbackManager =  CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog( FNContext.getInstance().getTopActivity() );
        shareDialog.registerCallback(shareCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onError(@NonNull FacebookException error) {
                SdkListeners.getShareListener().onFailure();
                Log.e(getTag(), "Facebook分享失败");
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                SdkListeners.getShareListener().onSuccess();
                Log.d(getTag(), "Facebook分享成功");
            }

            @Override
            public void onCancel() {
                Log.d(getTag(), "Facebook分享取消");
                SdkListeners.getShareListener().onCancel();
            }
        });

        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(uri))
                .build();
        shareDialog.show(linkContent);



    }
    /**
     * Must be called from the host activity's onActivityResult. The Facebook manager sees every
     * result first; request codes 123, 124 and 125 are then only logged.
     */
    public static void onActivityResult (int requestCode, int resultCode, Intent data){
        if(shareCallbackManager!=null)shareCallbackManager.onActivityResult(requestCode, resultCode, data);
        if(requestCode==123){
            Log.d(TAG, "原生分享结果resultCode="+resultCode+"data="+data);

        }

        else if (requestCode==124 ){
            Log.d(TAG, "Messenger分享结果resultCode="+resultCode+"data="+data);

        }

        else if (requestCode==125){
            Log.d(TAG, "Line分享结果resultCode="+resultCode+"data="+data);

        }
    }

    /**
     * The chooser is titled "Share to:" with an empty subject, and its result returns with request
     * code 123.
     */
    public static void shareToSystem(String  content){
        Activity activity =  FNContext.getInstance().getTopActivity();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share to:"), 123);

    }
}
