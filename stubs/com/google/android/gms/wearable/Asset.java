/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.wearable;

public class Asset {

    final byte[] data;

    Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }
}
