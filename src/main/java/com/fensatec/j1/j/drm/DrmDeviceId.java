/*
 * Derives an identifier from the Widevine DRM deviceUniqueId property, which belongs to the device
 * rather than to the app install, and turns it into a "drm-" prefixed key whose form depends on
 * the app id.
 */
package com.fensatec.j1.j.drm;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.util.Base64;
import android.util.Log;

import com.fensatec.util.Md5Utils;

import java.util.UUID;

public class DrmDeviceId {

    private static String logTag = "a";

    public static String getDrmDeviceId() {
        String drmDeviceId = "";
        // Widevine 的 scheme UUID
        UUID uuid = new UUID(-1301668207276963122L,-6645017420763422227L);

        try {
            // Base64.DEFAULT appends a line break, which the trim on return removes.
            drmDeviceId =  Base64.encodeToString(new MediaDrm(uuid).getPropertyByteArray("deviceUniqueId"),Base64.DEFAULT);
            Log.d("DrmDevideId", drmDeviceId);
        } catch (UnsupportedSchemeException e) {

            Log.d("DrmDevideId", e.getMessage());
            e.printStackTrace();
        }
        // Empty when the scheme is unsupported, and getDrmKey passes that on as an empty key.
        return drmDeviceId.trim();

    }

    /**
     * DRM-Key 生产单独的
     */
    public static String getDrmKey(String appId){
        String drmKey = getDrmDeviceId();
        if("".equals(drmKey)){
            return "";
        }

        Log.d(logTag, "getMd5DeviceId"+appId+","+drmKey);

        //这两个 appid 直接使用 DRM id，不用md5
        if("wx_app_id_placeholder_1".equals(appId) || "wx_app_id_placeholder_2".equals(appId)){
            drmKey = "drm-" + drmKey ;
        } else {
            String md5DeviceId = Md5Utils.md5(drmKey);
            drmKey = "drm-" + md5DeviceId ;
        }

        return drmKey;
    }
}
