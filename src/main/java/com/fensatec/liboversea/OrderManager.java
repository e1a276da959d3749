/*
 * Starts a web-based payment. It posts the order to the server's pay order path and, when the
 * server accepts it, opens FNPView on the URL the server returns. The callback given to pay is
 * kept in a field and returned by getCallback, while a server-side order error goes straight to
 * that same callback. The singleton is created once, under a lock on FNContext.class.
 */
package com.fensatec.liboversea;

import android.content.Intent;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.util.json.JsonResult;
import com.fensatec.callback.Callback;
import com.fensatec.liboversea.view.FNPView;
import com.fensatec.mission.MissionManager;
import com.fensatec.pay.PayChannel;
import com.fensatec.pay.PayOrder;
import com.fensatec.pay.PayResult;

import java.util.Map;

public class OrderManager implements PayChannel {
    private Callback<PayResult> callback;

    private static final String TAG = "p";

    private static OrderManager instance;


    public static OrderManager getInstance() {
        // This path returns without locking once the instance exists. The second check inside the
        // lock stops two racing threads from each creating an instance.
        if (instance != null) {
            return instance;
        }
        synchronized (FNContext.class) {
            if (instance == null) {
                instance = new OrderManager();
            }
        }
        return instance;



    }

    public Callback<PayResult> getCallback() {
        return callback;
    }

    @Override
    public void pay(final int payType,final  PayOrder order, final Callback<PayResult> payCallback) {
        // Replaces any earlier callback, so getCallback returns only the latest payment's
        // callback.
        callback = payCallback;
        // The shared PayResult carries this order from the start, before the server has answered.
        PayResult.getInstance().info = order;
        MissionManager.HttpMission task = new MissionManager.HttpMission("/../pay/pay/order", 5) {
            @Override
            public void fillParams(Map<String, String> post) {
                // Numbers are sent as strings built by concatenation, and order.extra is sent
                // under the key "scenes".
                post.put("price", order.amount + "");
                post.put("priceUsd", order.originalAmount + "");
                post.put("params", order.params);
                post.put("desc", order.desc);
                post.put("title", order.title);
                post.put("pid", order.pid);
                post.put("pay_type", payType + "");
                post.put("scenes", order.extra);
            }

            @Override
            protected void onResult(boolean success, final String ret) {
                super.onResult(success, ret);
                Log.d(TAG,"onResult: "+ret);

                JsonResult jsonResult = JsonResult.parse(ret);
                // A nonzero "ret" goes to the callback as the error code with the fixed message
                // "order error", and no view is opened.
                int resultCode = jsonResult.getInt("ret");
                if (resultCode != 0) {

                    if (payCallback != null) {
                        Log.d(TAG,"onResult: "+ret);

                        payCallback.onError(resultCode, "order error");
                    }
                    return;
                }
                // The payment page URL is read from data.fntype14 in the response and handed to
                // FNPView in the "url" extra.
                String url = jsonResult.getObject("data").getString("fntype14");

                //这里需要在主线程上
                FNContext.getInstance().getTopActivity().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(FNContext.getInstance().getTopActivity(), FNPView.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                intent.putExtra("url", url);
                                FNContext.getInstance().getTopActivity().startActivity(intent);
                            }
                        }
                );
            }
        };
        MissionManager.addMission(task);
    }

}
