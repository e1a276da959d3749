/*
 * Starts payment of an order and reports the PayResult through the given callback.
 */
package com.fensatec.pay;

import com.fensatec.callback.Callback;

public interface PayLauncher {
	void startPay(PayOrder order, Callback<PayResult> callback);
}
