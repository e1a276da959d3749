/*
 * Callback delivering a response code string together with its parsed JSON object.
 */
package com.fensatec.network;

import org.json.JSONObject;

public interface JsonCallback {
	void onResponse(String code, JSONObject obj);
}
