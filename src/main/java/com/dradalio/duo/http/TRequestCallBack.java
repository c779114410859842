/*
 * Adapts the raw callback by pulling the "data" field of a response into either a JSONObject or a
 * JSONArray and passing both to a four-argument callback.
 */
package com.dradalio.duo.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TRequestCallBack extends TRequestRawCallBack{ 
 
    public abstract void callback(JSONObject jsonObject, JSONArray jsonArray, String msg, boolean result); 
 
 
    /**
     * A "nodata" key passes the original object with an empty array. A "data" value starting with
     * "{" is parsed as an object, one starting with "[" as an array, and anything else yields both
     * empty; for example, {"data":[1,2]} calls back with an empty object and [1,2]. If parsing
     * throws, the error is only printed and the four-argument callback is never invoked.
     */
    public void callback(JSONObject jsonObject, String msg, boolean result) { 
        JSONArray jsonArray; 
        try { 
            if (jsonObject.has("nodata")) { 
                jsonArray = new JSONArray(); 
                callback(jsonObject, jsonArray, msg, result);
            } else if (jsonObject.has("data")) { 
                String data = jsonObject.optString("data", "{}"); 
                if (data.startsWith("{")) { 
                    callback(new JSONObject(data), new JSONArray(), msg, result); 
                } else if (data.startsWith("[")) { 
                    callback(new JSONObject(), new JSONArray(data), msg, result); 
                } else { 
                    jsonObject = new JSONObject(); 
                    jsonArray = new JSONArray(); 
                    callback(jsonObject, jsonArray, msg, result);
                } 
            } else { 
                jsonObject = new JSONObject(); 
                jsonArray = new JSONArray(); 
                callback(jsonObject, jsonArray, msg, result);
            } 
        } catch (JSONException e) { 
            e.printStackTrace(); 
        } 
    } 



}
