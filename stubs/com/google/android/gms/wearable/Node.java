/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.wearable;

public class Node {

    final String id;
    final String displayName;

    Node(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
