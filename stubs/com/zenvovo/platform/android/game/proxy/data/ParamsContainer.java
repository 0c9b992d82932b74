// Stand-in for the Zenvovo game-SDK framework, the adapter's host (no registry serves it).
package com.zenvovo.platform.android.game.proxy.data;

import java.util.HashMap;
import java.util.Map;

/** The named values of one game data event. */
public class ParamsContainer {

    private final Map<String, Object> params = new HashMap<>();

    public ParamsContainer put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public String getString(String key) {
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
