/*
 * Polls Adjust for its adid, retrying every second on the main-thread handler until one is
 * available. Once found, the adid goes into AdjustConfig2.adjustId and KvStore, is passed to
 * the string callback the first time, and is synced through MissionManager.
 */
package com.fensatec.libadjust;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.fensatec.AdjustConfig2;
import com.fensatec.FNContext;
import com.fensatec.callback2.SdkListeners;
import com.fensatec.mission.MissionManager;
import com.fensatec.user.UserInfo;
import com.fensatec.util.KvStore;

public class AdjustIdTimer {


  private static boolean onlineReported = false;

  private static String TAG = "c";

  static Runnable fetchTask = new FetchTask();

  static void fetchAdjustId() {
    Log.d(TAG, "FNAdjustIdTimer->getAdjustId");
    String adjustId = Adjust.getAdid();
    if (TextUtils.isEmpty(adjustId)) {
      Log.d(TAG, "FNAdjustIdTimer->getAdjustId > empty");
      // With an empty adid, FetchTask is posted again after 1000 ms; each run also asks Adjust for
      // attribution.
      scheduleFetch(1 * 1000);
    } else {
      AdjustConfig2.adjustId = adjustId;
      Log.d(TAG, "FNAdjustIdTimer->getAdjustId > not empty:" + AdjustConfig2.adjustId);
      // This check runs before the put below, so the callback fires only when no adjustId has been
      // stored yet.
      if (!KvStore.contains("adjustId")) {
        if (SdkListeners.getAdjustIdCallback() != null) {
          SdkListeners.getAdjustIdCallback().onResult(adjustId);
        }
      }
      KvStore.put("adjustId", adjustId);
      // Syncing needs a logged-in user; with an empty userId it is skipped.
      if (!UserInfo.getInstance().userId.equals("")) {
        MissionManager.syncAdjust();
      }

      // While onlineReported is false, every successful fetch also queries account info.
      if (onlineReported == false) {
        MissionManager.addQueryAccountInfoMission(null);
      }
    }
  }

  static class FetchTask implements Runnable {

    @Override
    public void run() {
      Log.d(TAG, "OnlineTimer->run");
      fetchAdjustId();
      Adjust.getAttribution();
    }

  }


  public static void scheduleFetch(long delay) {
    FNContext.getInstance().getMainHandler().postDelayed(fetchTask, delay);
  }
}
