/*
 * Holds a mutable copy of a billing response code and debug message. update copies both values
 * from a BillingResult, and set assigns them directly. isError is true for any code other than 0
 * (OK), so a new holder, which starts at 0, reports no error.
 */
package com.fensatec.liboversea;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

public class BillingResultHolder {
    private int responseCode;
    private String debugMessage;

    public BillingResultHolder() { }

    public void update(BillingResult billingResult) {
        this.responseCode = billingResult.getResponseCode();
        this.debugMessage = billingResult.getDebugMessage();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public boolean isError() {
        return responseCode != BillingClient.BillingResponseCode.OK;
    }

    public void set(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
