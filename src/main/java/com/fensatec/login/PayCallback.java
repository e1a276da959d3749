/*
 * Payment outcome callback for success, failure or cancel, with no details attached.
 */
package com.fensatec.login;

public interface PayCallback {
    void onPaySuccess();
    void onPayFail();
    void onCancel();
}
