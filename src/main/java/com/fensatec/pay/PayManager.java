/*
 * Entry point for purchases. startPay sends the order to the registered PayLauncher when the
 * payment check is enabled. Otherwise it goes through PayRouter with this object as the callback,
 * and this object relays success, cancel and error to the caller's callback. refreshStatus queues
 * an HTTP mission that asks the server for channel ids and records the answer in
 * PaymentCheckManager. It must run and succeed before startPay can take the launcher route.
 */
package com.fensatec.pay;

import android.util.Log;

import com.fensatec.callback.Callback;
import com.fensatec.mission.MissionManager;
import com.fensatec.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager
        implements Callback<PayResult>, PayLauncher {
    private static String TAG = "e";
    /**
     * Static, so registering a new launcher replaces the previous one for every caller.
     */
    private static PayLauncher registeredView;
    private Callback<PayResult> callback = null;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void startPay(PayOrder order, Callback<PayResult> callback) {
        // Saved on both routes, but only the PayRouter route passes this manager as the callback,
        // so the relay methods below serve that route.
        this.callback = callback;
        if (PaymentCheckManager.getInstance().isEnabled() && registeredView != null) {
            Log.d(TAG, "PayView");
            registeredView.startPay(order, callback);
        } else {
            PayRouter.getInstance().startPay(order, this);
        }
    }

    public void onSuccess(PayResult res) {
        Log.d(TAG, "onSuccess");
        if (this.callback != null) {
            // Forwards the shared PayResult rather than res.
            this.callback.onSuccess(PayResult.getInstance());
        }
    }

    public void refreshStatus() {
        if (!PaymentCheckManager.getInstance().needCheck()) {
            Log.d(TAG, "refreshStatus not need check");
            return;
        }
        Log.d(TAG, "refreshStatus");

        MissionManager.addMission(
                new MissionManager.HttpMission("/../pay/info/check", 5) {
                    protected void onResult(boolean state, String data) {
                        Log.d(TAG, "info/check onResult:" + state + "," + data);
                        // A failed request, like every other failure below, only logs through
                        // fail; no state changes, so the check stays off.
                        if (!state) {
                            fail(-100, data);
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(data);
                            int ret = json.optInt("ret");
                            String msg = json.optString("msg");
                            // server turned the payment check off
                            if (ret == 200401) {
                                PaymentCheckManager.getInstance().setDisabled(true);
                                return;
                            }
                            if (ret != 0) {
                                fail(ret, msg);
                                return;
                            }
                            JSONArray array = json.optJSONArray("pms");
                            if (array == null) {
                                fail(-101, "pms is null");
                                return;
                            }
                            if (array.length() == 0) {
                                fail(-102, "pms is empty");
                                return;
                            }
                            List<Integer> channelIds = new ArrayList<>();
                            for (int i = 0; i < array.length(); ++i) {
                                // optInt gives 0 for an entry that is not a number, so [24, "x"]
                                // is stored as [24, 0].
                                channelIds.add(array.optInt(i));
                            }
                            // Reached only when ret is 0 and pms is a non-empty array, which turns
                            // the launcher route on.
                            PaymentCheckManager.getInstance().setEnabled(true, channelIds);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            fail(-110, "settle_error");
                        }
                    }

                    @Override
                    public void fillParams(Map<String, String> params) {
                        // Sends the user's level as a string.
                        params.put("level", UserInfo.getInstance().level + "");
                    }

                    private void fail(int code, String msg) {
                        Log.d(TAG, "Settle onError code:" + code + " msg:" + msg);
                    }
                });
    }


    public void registerPurchaseView(PayLauncher view) {
        Log.d(TAG, "registerPurchaseView");
        // Passing null makes startPay fall back to PayRouter even while the check is enabled.
        registeredView = view;
    }


    public void onCancel() {
        Log.d(TAG, "onCancel");
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }


    public void onError(int code, String msg) {
        Log.d(TAG, "onError");
        if (this.callback != null) {
            this.callback.onError(code, msg);
        }
    }

    private static class InstanceHolder {
        private static final PayManager INSTANCE = new PayManager();
    }
}
