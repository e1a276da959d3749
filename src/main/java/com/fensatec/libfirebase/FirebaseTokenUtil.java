/*
 * Gathers two identifiers into MMKV storage: the Google advertising id, fetched on a new thread
 * because that lookup blocks, and the Firebase messaging token, delivered later through a Task
 * listener. Each result can queue a sync through MissionQueue: the ad id only once a ztDeviceId is
 * already stored, and the token only when the session uid is non-empty. Failures in either path
 * are caught and logged, so nothing is thrown to callers.
 */
package com.fensatec.libfirebase;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fensatec.mission.MissionQueue;
import com.fensatec.login2.UserSession;
import com.fensatec.util.MMKVUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseTokenUtil {
    private static final String TAG = "c";

    // 在后台线程中获取gpsadid
    public static void fetchAdId(Context context) {
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                String adId = adInfo.getId();
                boolean isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                // With limited ad tracking on, the id is neither stored nor synced, so GpsAdid
                // keeps whatever value it had before.
                if (!isLimitAdTrackingEnabled){
                    MMKVUtils.put("GpsAdid",adId);

                    Log.d(TAG, "getAdID" + adId);
                    // Without a stored ztDeviceId the ad id is only saved under GpsAdid and no
                    // device-sync mission is queued.
                    if (MMKVUtils.containsKey("ztDeviceId")){
                        MissionQueue.addDeviceSyncMission(adId);
                    }

                }

                } catch (Exception e) {
                Log.e(TAG, "getAdID" + e.getMessage());
            }
        }).start();
    }


    public static void fetchPushToken() {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            try {
                                // getResult throws when the task failed; the inner catch absorbs
                                // that, leaving push_token unchanged.
                                String token = task.getResult();
                                Log.d("FcmMessageService", "Firebase的token是：");
                                MMKVUtils.put("push_token",token);
                                // A null uid would throw here and be caught below; an empty uid
                                // skips the bind, so the token is stored but not bound.
                                if (!UserSession.getInstance().uid.equals("")){
                                    MissionQueue.addPushBindMission(UserSession.getInstance().uid,"","");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
