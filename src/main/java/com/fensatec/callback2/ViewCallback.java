/*
 * Listener for an ad's load, click, play and close events, and for its reward with an amount
 * and a currency.
 */
package com.fensatec.callback2;

public interface ViewCallback {

	void onAdClicked();

	void onPlayStart();

	void onLoadFailed();

	void onLoaded();

	void onPlayFailed();

	void onPlayEnd();

    void onAdClosed(boolean closed);

    void onReward(double amount, String currency);
}
