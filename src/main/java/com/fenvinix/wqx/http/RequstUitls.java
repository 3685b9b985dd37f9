package com.fenvinix.wqx.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 请求参数工具类
 */
public class RequstUitls {

    /**
     * Turns a flat JSON object (a serialized request bean) into form params. Null values are left
     * out; text that is not a JSON object gives an empty map.
     */
    public static Map<String, String> getMapForJson(String json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!jsonObject.isNull(key)) {
                    map.put(key, String.valueOf(jsonObject.get(key)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
