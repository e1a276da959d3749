/*
 * Tracks whether the server-driven payment check is on and which channel ids it returned.
 * PayManager.refreshStatus calls needCheck before querying the server, then calls setEnabled with
 * the id list, or setDisabled when told to stop. PayManager.startPay reads isEnabled to choose its
 * route. One lazily created instance holds this state.
 */
package com.fensatec.pay;

import android.util.Log;

import com.fensatec.util.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class PaymentCheckManager {
    private static final String TAG = "c";
    private List<Integer> channelIds;
    private boolean enabled;
    private boolean disabled;

    private PaymentCheckManager() {
        this.channelIds = new ArrayList<>();
        this.enabled = false;
        this.disabled = false;
    }

    public static PaymentCheckManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public List<Integer> getChannelIds() {
        return channelIds;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns true only when neither flag is set and the FN_GAME_PLATFORM metadata is neither
     * Samsung nor OneStore; for example, both flags false with platform Samsung gives false.
     */
    public boolean needCheck() {
        if (enabled || disabled) {
            Log.d(TAG, "needCheck:true, mEnabled:" + enabled + ", isDisabled:" + disabled);
            return false;
        }
        String platform = SystemInfo.getMetaDataValue("FN_GAME_PLATFORM");
        if ("Samsung".equals(platform) || "OneStore".equals(platform)) {
            Log.d(TAG, "needCheck:true, platform:" + platform);
            return false;
        }
        Log.d(TAG, "needCheck:false, platform:" + platform);
        return true;
    }

    public void setDisabled(boolean disabled) {
        Log.d(TAG, "setDisabled:" + disabled);
        this.disabled = disabled;
        // Every call clears enabled, so even setDisabled(false) turns the check off until
        // setEnabled runs again.
        this.enabled = false;
    }

    public void setEnabled(boolean enabled, List<Integer> channelIds) {
        // channelIds must be non-null, because it is logged through toString before being stored.
        Log.d(TAG, "setEnabled:" + enabled + ", data:" + channelIds.toString());
        this.enabled = enabled;
        // Keeps the caller's list reference, so later changes to that list show through
        // getChannelIds.
        this.channelIds = channelIds;
    }

    /**
     * The holder class delays creating the instance until getInstance first reads it, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final PaymentCheckManager INSTANCE = new PaymentCheckManager();
    }
}
