/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.wearable;

public class PutDataMapRequest {

    final String path;
    final DataMap dataMap = new DataMap();

    PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public DataItem asPutDataRequest() {
        return new DataItem(path, dataMap);
    }
}
