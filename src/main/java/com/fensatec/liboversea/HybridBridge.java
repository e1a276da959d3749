/*
 * Receives the web payment page's result as a JSON string from JavaScript, records it in the
 * shared PayResult, closes the payment view and passes the outcome to the stored callback.
 */
package com.fensatec.liboversea;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fensatec.util.json.JsonResult;
import com.fensatec.callback.Callback;
import com.fensatec.liboversea.view.FNPView;
import com.fensatec.pay.PayResult;
import com.fensatec.pay.PayState;

public class HybridBridge {
    private Callback<PayResult> callback;

    public HybridBridge(Callback<PayResult> callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void sendToNative(final String msg) {
        Log.i("HybridAPI", "get data from js------------>" + msg);
        JsonResult jsonObject = JsonResult.parse(msg);
        int ret = jsonObject.getInt("Ret");
        // Ret 0 marks success and takes the order id from "OrderId". Any other Ret marks failure
        // and is passed on with the text in "Msg".
        if (ret == 0) {
            PayResult.getInstance().status = PayState.SUCCESS;
            PayResult.getInstance().orderId = jsonObject.getString("OrderId");
        } else {
            PayResult.getInstance().status = PayState.PAY_FAILED;
        }
        // The view is closed before the callback runs, even when no callback was given.
        FNPView.getInstance().close();
        if (callback != null) {
            if (ret == 0) {
                callback.onSuccess(PayResult.getInstance());
            } else {
                callback.onError(ret, jsonObject.getString("Msg"));
            }
        }
    }
}
