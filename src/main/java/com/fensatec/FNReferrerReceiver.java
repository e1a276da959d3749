/*
 * Logs package installs, package removals and any other broadcast action it receives, together
 * with the intent's data string; it changes no state.
 */
package com.fensatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FNReferrerReceiver extends BroadcastReceiver {
    private static String TAG = FNReferrerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent param) {
        Log.d(TAG, "onReceive");
        // A null intent is logged and ignored.
        if (param == null) {
            Log.d(TAG, "onReceive intent null");
            return;
        }
        String action = param.getAction();
        // Only the two package actions get their own messages; every other action goes to the
        // default branch with its name included.
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED: {
                Log.d(TAG, "应用安装:" + param.getDataString());
            }
            break;
            case Intent.ACTION_PACKAGE_REMOVED: {
                Log.d(TAG, "应用卸载:" + param.getDataString());
            }
            break;
            default:
                Log.d(TAG, "应用事件:" + action + "," + param.getDataString());
                break;
        }
    }
}
