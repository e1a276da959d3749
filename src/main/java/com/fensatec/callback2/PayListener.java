/*
 * Payment listener given a PayResult on success, a PayResult with an error text on failure, and a
 * bare notice on cancel.
 */
package com.fensatec.callback2;

import com.fensatec.pay.PayResult;

public interface PayListener {
	void onFailure(PayResult result, String msg);

	void onSuccess(PayResult result);

	void onCancel();
}
