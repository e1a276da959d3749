/*
 * Told once when the shared billing client finishes setup successfully.
 */
package com.fensatec.liboversea;

public interface BillingStateObserver {
    void onBillingStateReady();
}
