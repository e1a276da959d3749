/*
 * A singleton that launches the picker activity and relays its outcome. startPay stores the order
 * and the caller's callback, the activity reads the order through getRequest, and the activity's
 * result calls land here and go on to that callback. init registers the singleton with
 * pay.PayManager unless the platform meta-data rules it out.
 */
package com.fensatec.liboverseaspayview;

import android.content.Intent;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.callback.Callback;
import com.fensatec.pay.PayLauncher;
import com.fensatec.pay.PayOrder;
import com.fensatec.pay.PayResult;
import com.fensatec.util.SystemInfo;

public class PayManager implements PayLauncher, Callback<PayResult> {

    private static final String TAG = "b";


    /**
     * The holder class delays creation until the first getInstance call, and JVM class
     * initialisation makes that creation happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final PayManager INSTANCE = new PayManager();
    }

    public static PayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PayManager() {
    }

    private Callback<PayResult> listener;
    private PayOrder request;

    @Override
    public void startPay(PayOrder request, Callback<PayResult> listener) {
        // Each call replaces the previous order and callback, so only the latest startPay receives
        // results.
        this.listener = listener;
        this.request = request;
        Intent intent = new Intent(FNContext.getInstance().getTopActivity(), FNOverseasPayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        FNContext.getInstance().getTopActivity().startActivity(intent);
    }

    public PayOrder getRequest() {
        return request;
    }

    public void init() {
        String value = SystemInfo.getMetaDataValue("FN_GAME_PLATFORM");
        // For these two FN_GAME_PLATFORM values nothing is registered with pay.PayManager. Any other
        // value, including a missing one, registers this manager.
        if ("Samsung".equals(value) || "OneStore".equals(value)) {
            Log.d(TAG, "init return");
            return;
        }

        Log.d(TAG, "init suc");
        com.fensatec.pay.PayManager.getInstance().registerPurchaseView(this);
    }

    @Override
    public void onSuccess(PayResult result) {
        Log.d(TAG, "onSuccess");
        // listener stays null until startPay runs, so a result that arrives earlier is only
        // logged.
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        if (listener != null) {
            listener.onCancel();
        }

    }

    @Override
    public void onError(int code, String msg) {
        Log.d(TAG, "onError");
        if (listener != null) {
            listener.onError(code, msg);
        }
    }
}
