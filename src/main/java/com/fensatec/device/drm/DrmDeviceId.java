/*
 * Reads the device's DRM unique id through MediaDrm, Base64-encodes it, and hands it out either as
 * is or MD5-hashed behind a "drm-" prefix. An empty string means the scheme is unsupported on this
 * device.
 */
package com.fensatec.device.drm;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.util.Base64;
import android.util.Log;

import com.fensatec.util.Md5Util;

import java.util.UUID;

public class DrmDeviceId {

  private static String TAG = "a";

  public static String getDeviceId() {

    String id = "";
    // Widevine DRM scheme UUID
    UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
    try {
      MediaDrm mediaDrm = new MediaDrm(uuid);
      id = Base64.encodeToString(mediaDrm.getPropertyByteArray("deviceUniqueId"),
          Base64.DEFAULT);
      Log.d("DrmDevideId", id);
    } catch (UnsupportedSchemeException use) {
      Log.d("DrmDevideId", use.getMessage());
      use.printStackTrace();
    }

    // trim strips the line break that Base64.DEFAULT adds to its output.
    return id.trim();
  }

  public static String getPrefixedDeviceId(String appId) {

    String id = getDeviceId();

    if ("".equals(id))
      return "";

    Log.d(TAG, "getMd5DeviceId" + appId + "," + id);
    // Only these two app-id values get the encoded id itself; any other value, null included, gets
    // its MD5 instead.
    if ("YOUR_WECHAT_APP_ID_1".equals(appId) || "YOUR_WECHAT_APP_ID_2".equals(appId)) {
      return "drm-" + id;
    } else {
      return "drm-" + Md5Util.md5(id);
    }
  }
}
