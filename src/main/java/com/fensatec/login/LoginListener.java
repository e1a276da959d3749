/*
 * Login outcome callback: success with a result, failure with code and message, or cancellation.
 */
package com.fensatec.login;

public interface LoginListener {

    public void onLoginSuccess(LoginResult result);

    public void onLoginFail(String code, String message);

    public void onCancel();
}
