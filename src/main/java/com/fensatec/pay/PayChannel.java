/*
 * One payment backend: pay runs an order on a channel id and reports the result through the
 * callback.
 */
package com.fensatec.pay;

import com.fensatec.callback.Callback;

public interface PayChannel {
	void pay(int channel, PayOrder order, Callback<PayResult> callback);
}
