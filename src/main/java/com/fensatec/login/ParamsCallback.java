/*
 * Callback delivering a string-to-string parameter map together with a message.
 */
package com.fensatec.login;

import java.util.Map;

public interface ParamsCallback {
    void onParamsResult(Map<String, String> params, String message);
}
