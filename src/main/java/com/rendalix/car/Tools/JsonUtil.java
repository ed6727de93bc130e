package com.rendalix.car.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * JSON解析: a JSON text becomes plain Java values, objects as HashMap, arrays as ArrayList, and
 * strings, numbers and booleans as themselves (JSON null becomes null).
 */
public class JsonUtil {

    /**
     * The value of the JSON text, or null when the text is null or not JSON.
     */
    public static Object jsonParse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return toJava(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
