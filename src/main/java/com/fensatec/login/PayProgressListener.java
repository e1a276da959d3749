/*
 * Two-signal callback, start then finish, around a payment in progress.
 */
package com.fensatec.login;

public interface PayProgressListener {
    void onStart();

    void onFinish();
}
