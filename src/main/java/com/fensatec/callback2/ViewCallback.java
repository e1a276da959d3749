/*
 * Listener for a view's visibility, loading, retry and enabled state, and for progress with a
 * message.
 */
package com.fensatec.callback2;

public interface ViewCallback {

	void onShow();

	void onHide();

	void onLoading();

	void onLoaded();

	void onRetry();

	void onDismiss();

    void onEnabled(boolean enabled);

    void onProgress(double progress, String message);
}
