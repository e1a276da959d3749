/*
 * Static helpers that fetch the advertising ID and the FCM registration token in the background,
 * store each in the key-value store and notify MissionManager. Errors in either path are caught
 * and only logged, so callers get neither a result nor a failure signal.
 */
package com.fensatec.libfirebase;

import android.content.Context;
import android.util.Log;

import com.fensatec.mission.MissionManager;
import com.fensatec.util.KvStore;
import com.fensatec.user.UserInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.messaging.FirebaseMessaging;

public class AdIdHelper {
    private static final String TAG = "d";

    /**
     * 在子线程中获取广告ID，未限制广告追踪时保存到本地
     * @param context 用于获取广告ID的上下文
     */
    public static void fetchAdvertisingId(Context context) {
        // getAdvertisingIdInfo blocks and may not run on the main thread, so it runs on a new
        // thread; each call starts its own thread.
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                String adId = idInfo.getId();
                boolean isLat = idInfo.isLimitAdTrackingEnabled();
                // When the user limits ad tracking, nothing is stored or synced.
                if(!isLat){
                    //保存到本地
                    KvStore.put("GpsAdid", adId);
                    Log.d(TAG,"getAdID"+adId);
                    // syncDevice is called only once a ztDeviceId entry exists in the store.
                    if (KvStore.contains("ztDeviceId")) {
                        MissionManager.syncDevice(adId);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG,"getAdID"+e.getMessage());
            }
        }).start();
    }


    public static void fetchFirebaseToken(){
        try {
            // getToken is asynchronous and the listener runs on completion. task.getResult throws
            // if the task failed, and the inner catch logs that error.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        try {
                            Log.d("FcmMessageService", "Firebase的token是：" + task.getResult());
                            KvStore.put("firebase_token", task.getResult());
                            if(!UserInfo.getInstance().userId.equals("")){
                                //订阅Push
                                MissionManager.addPushBindMission(UserInfo.getInstance().userId, "", "");
                            }
                        }catch (Exception e){
                            Log.d(TAG,"getFirebaseToken error"+e.getMessage());
                            e.printStackTrace();
                        }
                    });
        }catch (Exception e){
            Log.d(TAG,"FirebaseMessaging getFirebaseToken error"+e.getMessage());
            e.printStackTrace();
        }
    }
}
