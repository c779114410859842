/*
 * Converts a parameter map to a JSONObject and reads arrays of objects from JSON. Iteration goes
 * through JSonArray, which passes each object element and its position to a JsonInterface
 * callback, and getTypeList uses it to build a key/value list.
 */
package com.dradalio.duo.utils;

import com.dradalio.duo.auth.bean.KeyValueObj;
import com.dradalio.duo.interfaces.JsonInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class JddJsonUtil {

    /**
     * 请求参数转 JSON，保持 Map 的顺序
     */
    public static JSONObject getParams(Map<String, Object> params) {
        // Values in the map are wrapped by JSONObject's map constructor, and nested maps and
        // collections become nested JSON.
        return new JSONObject(params);
    }

    /**
     * 读取字典接口 data 中 key 对应的 [{"key","value"}] 列表
     */
    public static ArrayList<KeyValueObj> getTypeList(String key, JSONObject data) {
        final ArrayList<KeyValueObj> list = new ArrayList<>();
        // A null data object or a missing or non-array key both yield an empty list, never null.
        if (data != null) {
            JSonArray(data.optJSONArray(key), new JsonInterface() {
                @Override
                public void parse(JSONObject jsonObject, int index) {
                    KeyValueObj obj = new KeyValueObj();
                    // optString returns "" for a missing field, so entries lacking "key" or
                    // "value" still get added with empty strings.
                    obj.key = jsonObject.optString("key");
                    obj.value = jsonObject.optString("value");
                    list.add(obj);
                }
            });
        }
        return list;
    }

    /**
     * 逐个解析数组中的对象，数组为空时什么也不做
     */
    public static void JSonArray(JSONArray array, JsonInterface jsonInterface) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Non-object elements are skipped but the index still counts them. For [{..}, 5,
            // {..}], parse is called with indices 0 and 2.
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                jsonInterface.parse(object, i);
            }
        }
    }
}
