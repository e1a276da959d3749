/*
 * Callback reporting whether authentication was verified, plus a message.
 */
package com.fensatec.login;

public interface AuthCallback {
    void onAuthResult(boolean verified, String message);
}
