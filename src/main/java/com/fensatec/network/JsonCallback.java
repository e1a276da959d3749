/*
 * Handler of a customer service request: an entrance id together with the user's JSON data.
 */
package com.fensatec.network;

import org.json.JSONObject;

public interface JsonCallback {
	void onResponse(String entranceId, JSONObject customer);
}
