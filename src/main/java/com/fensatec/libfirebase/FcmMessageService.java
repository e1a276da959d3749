/*
 * Firebase Cloud Messaging service that stores refreshed tokens and turns incoming notification
 * payloads into a local notification. onMessageReceived passes the title and body to
 * startNotification only when a body is present, so data-only messages show nothing. onNewToken
 * saves the token in the key-value store and, if a user id is already set, rebinds push for that
 * user through MissionManager. startNotification builds the channel (Android 8+), a PendingIntent
 * and the notification, all tied together by fixed identifiers.
 */
package com.fensatec.libfirebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fensatec.FNContext;
import com.fensatec.util.SystemInfo;
import com.fensatec.util.KvStore;
import com.fensatec.util.ResourceUtil;
import com.fensatec.mission.MissionManager;
import com.fensatec.user.UserInfo;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * 接收Firebase Cloud Messaging的消息和令牌，收到通知消息时在本地弹出通知。
 */
public class FcmMessageService extends FirebaseMessagingService {

    public static String TAG = "FcmMessageService:";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"onCreate");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        remoteMessage.getData().size();

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "FcmMessageService Message Notification Body: " + remoteMessage.getNotification().getBody());
        }


        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "FcmMessageService Message Notification Body: " + remoteMessage.getNotification().getBody());
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            // A null title is allowed; only a missing body stops the notification.
            if (remoteMessage.getNotification().getBody() != null) {
                startNotification(title, body);
            }

        }
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    /**
     * 令牌刷新时回调，保存令牌，用户已登录时绑定推送
     * @param token The new token.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // The token is stored before the login check, so it is kept even when no user has logged
        // in yet.
        KvStore.put("firebase_token", token);
        // An empty userId means no logged-in user; userId must be non-null here, or equals throws.
        if(!UserInfo.getInstance().userId.equals("")){
            //订阅Push
            MissionManager.addPushBindMission(UserInfo.getInstance().userId,"","");
        }

    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
    }

    @Override
    public ComponentName startService(Intent service) {
        Log.d(TAG,"startService");

        return super.startService(service);
    }


    public void startNotification(String title, String body){
        /**创建渠道**/
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and calling createNotificationChannel
        // again with the same id does not create a duplicate channel.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // This channel id must match the one passed to NotificationCompat.Builder below, or on
            // API 26+ the notification has no valid channel and is not shown.
            String id = "id";
            String name = "unKnowName";
            String description="这是渠道描述";
            int importance= NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(id,name,importance);
            //配置渠道
            channel.setLightColor(Color.RED);
            channel.enableLights(true);//闪光
            channel.setDescription(description);
            //通知管理者创建的渠道
            manager.createNotificationChannel(channel);
        }
        /**创建PendingIntent**/
        // A tap opens the app at its launcher activity.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent needs an explicit mutability flag. FLAG_UPDATE_CURRENT
        // reuses the pending intent for request code 111. On older versions, FLAG_ONE_SHOT lets it
        // fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(this, 111, intent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        }else {
            pendingIntent = PendingIntent.getActivity(this, 111, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        // The drawable name comes from manifest metadata, and the same resource serves as both the
        // large and the small icon.
        String iconName = SystemInfo.getMetaDataValue("FN_PUSH_ICON");


        // Channel id "id" ties this notification to the channel created above; setAutoCancel
        // dismisses it when tapped.
        Notification notification = new NotificationCompat.Builder(this,"id")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),ResourceUtil.getResourceId(FNContext.getInstance().getApplicationContext(), "drawable", iconName)))
                .setSmallIcon(ResourceUtil.getResourceId(FNContext.getInstance().getApplicationContext(), "drawable", iconName))
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Notification id 111 is fixed, so each new message replaces the one already shown instead
        // of stacking.
        manager.notify(111, notification);
    }
}
