/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {

    final Map<String, Object> values = new HashMap<String, Object>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        // A value of another type throws ClassCastException here, while Play services logs it and
        // returns null.
        return (String) values.get(key);
    }

    public void putAsset(String key, Asset value) {
        values.put(key, value);
    }

    public Asset getAsset(String key) {
        return (Asset) values.get(key);
    }
}
