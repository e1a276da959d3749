/*
 * Lenient reader of a JSON reply. A null or malformed text reads as an empty object; a missing
 * number reads as -1, so a failed request never looks like ret 0, and a missing text reads as "".
 */
package com.fensatec.util.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult {
    private final JSONObject json;

    private JsonResult(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public static JsonResult parse(String text) {
        try {
            return new JsonResult(new JSONObject(text));
        } catch (JSONException | NullPointerException e) {
            return new JsonResult(null);
        }
    }

    public int getInt(String key) {
        return json.optInt(key, -1);
    }

    public String getString(String key) {
        return json.optString(key);
    }

    public JsonResult getObject(String key) {
        return new JsonResult(json.optJSONObject(key));
    }
}
