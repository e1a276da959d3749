/*
 * Receives the privacy decision as a status text, which SdkFacade sets to "agree" when it
 * auto-accepts.
 */
package com.fensatec;

public interface PrivacyCallback {

	/**
	 * @param status agree
	 */
	void onPrivacyResult(String status);
}
