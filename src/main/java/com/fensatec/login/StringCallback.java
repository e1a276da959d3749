/*
 * Single-method callback that hands back one string result.
 */
package com.fensatec.login;

public interface StringCallback {
    void onResult(String result);
}
