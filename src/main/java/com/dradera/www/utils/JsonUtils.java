/*
 * Static helpers over org.json: the parse methods tolerate a null object by returning null, "" or
 * 0, and generationJSon wraps one key/value pair and returns it as JSON text.
 */
package com.dradera.www.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values of org.json objects; a missing object or key reads as empty.
 */
public class JsonUtils {

    public static int parseResultCode(String json) throws JSONException {
        // Unlike the other readers this one throws when the text is not a JSON object; a missing
        // or non-numeric "code" reads as 0.
        return new JSONObject(json).optInt("code");
    }

    public static JSONObject parseJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static String parseJsonString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    public static int parseJsonInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static String generationJSon(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // If put fails the pair is skipped, and the text of the object without it is still
            // returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
