/*
 * Callback that receives one string result when an agreement is accepted; SdkManager passes
 * "agree".
 */
package com.fensatec;

public interface AgreementCallback {
    void onAgree(String result);
}
