/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.wearable;

public class Wearable {

    public static final Object API = new Object();

    public static final NodeApi NodeApi = new NodeApi();

    public static final MessageApi MessageApi = new MessageApi();

    public static final DataApi DataApi = new DataApi();
}
