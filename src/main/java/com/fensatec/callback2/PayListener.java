/*
 * Payment listener given a PayResult on success or pending, and a bare notice on cancel.
 */
package com.fensatec.callback2;

import com.fensatec.pay.PayResult;

public interface PayListener {
	void onSuccess(PayResult result, String msg);

	void onPending(PayResult result);

	void onCancel();
}
