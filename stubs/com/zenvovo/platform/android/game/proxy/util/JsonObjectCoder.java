// Stand-in for the Zenvovo game-SDK framework, the adapter's host (no registry serves it).
package com.zenvovo.platform.android.game.proxy.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JsonObjectCoder {

    /** The values as a JSON object's text, added to the given object, or to a new one when null. */
    public static String encode(Map<String, ?> values, JSONObject into) {
        JSONObject json = into == null ? new JSONObject() : into;
        try {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
