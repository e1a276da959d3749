/*
 * Payment result callback: success passes the PayManager and the internal order id, failure passes
 * only the PayManager.
 */
package com.fensatec.login;

import com.fensatec.pay.PayManager;

public interface PayResultListener {
    /**
     *
     * @param orderId  内部流水号
     */
    void onSuccess(PayManager payManager, String orderId);

    void onFail(PayManager payManager);

    void onCancel();
}
