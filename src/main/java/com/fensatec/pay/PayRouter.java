/*
 * Sends a PayOrder to a PayChannel registered under an integer id, and passes itself as that
 * channel's callback so every outcome comes back through here. Success, cancel and error are each
 * reported to LifecycleDispatcher with the shared PayResult, then forwarded to the callback kept
 * from the latest startPay or pay call. Registrations are static, so all later payments see them.
 */
package com.fensatec.pay;

import android.util.Log;

import com.fensatec.callback.Callback;
import com.fensatec.lifecycle.LifecycleDispatcher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayRouter
        implements PayChannel, Callback<PayResult> {
    /**
     * Shared by every PayRouter; registering an id that already exists replaces the earlier
     * channel.
     */
    private static Map<Integer, PayChannel> channels = new HashMap<>();
    private static String TAG = PayRouter.class.getSimpleName();
    // channels tried in this order by startPay
    private static List<Integer> supportedChannels = Arrays.asList(24, 200, 11);
    private static PayRouter instance;
    /**
     * Holds only the latest caller's callback; starting another payment before the first reports
     * replaces it.
     */
    private Callback<PayResult> callback = null;

    public static PayRouter getInstance() {
        if (instance == null) instance = new PayRouter();
        return instance;
    }


    public void startPay(PayOrder order, Callback<PayResult> callback) {
        Log.d(TAG, "PayView");
        // A null callback or order returns without reporting anything and leaves any earlier
        // callback in place.
        if (callback == null) {
            Log.d(TAG, "Pay callback is null");
            return;
        }
        if (order == null) {
            Log.d(TAG, "order is invalid");
            return;
        }
        this.callback = callback;
        // Uses the first id in supportedChannels that has a registered channel; for example, with
        // 200 and 11 registered, 200 is used and 11 is never tried.
        for (int i = 0; i < supportedChannels.size(); ++i) {
            int channel = supportedChannels.get(i);
            if (channels.containsKey(channel)) {
                channels.get(channel).pay(channel, order, this);
                return;
            }
        }

        // Reached when none of the listed ids is registered, even if other ids are.
        if (this.callback != null) {
            this.callback.onError(-100, "not_suported");
        }
    }

    public boolean isChannelRegistered(int channel) {
        return channels.containsKey(channel);
    }

    public void onSuccess(PayResult res) {
        // Ignores res, then logs and forwards the shared PayResult singleton instead.
        Log.d(TAG, "onSuccess:" + PayResult.getInstance());
        LifecycleDispatcher.getInstance().onSettle(PayResult.getInstance());
        if (this.callback != null)
            this.callback.onSuccess(PayResult.getInstance());
    }

    public void registerChannel(int channel, PayChannel sdk) {
        Log.d(TAG, "registerPurchaseChannel:" + channel);
        channels.put(channel, sdk);
    }


    public void pay(int channel, PayOrder order, Callback<PayResult> callback) {
        Log.d(TAG, "Pay:" + channel);
        if (callback == null) {
            Log.d(TAG, "Pay callback is null");
            return;
        }
        if (order == null) {
            Log.d(TAG, "order is invalid");
            return;
        }
        this.callback = callback;
        if (!channels.containsKey(channel)) {
            Log.d(TAG, "Pay not supported:" + channel);
            if (this.callback != null) {
                this.callback.onError(-100, "not_supported");
            }
            return;
        }
        PayChannel vendor = channels.get(channel);
        // Catches an id registered with a null channel, which containsKey alone lets through.
        if (vendor == null) {
            Log.d(TAG, "Pay not supported:" + channel);
            if (this.callback != null) {
                this.callback.onError(-100, "not_supported");
            }
            return;
        }
        vendor.pay(channel, order, this);
    }

    public void onCancel() {
        Log.d(TAG, "order Cancel");
        LifecycleDispatcher.getInstance().onPayFail(PayResult.getInstance());
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    public void onError(int code, String msg) {
        Log.d(TAG, "order onError");
        LifecycleDispatcher.getInstance().onPayFail(PayResult.getInstance());
        if (this.callback != null) {
            this.callback.onError(code, msg);
        }
    }
}
