/*
 * Listener for an action that succeeds, fails or is cancelled, with no data passed in any case.
 */
package com.fensatec.callback2;

public interface ActionListener {
	void onSuccess();

	void onFailure();

	void onCancel();
}
