/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataItemBuffer {

    final List<DataItem> items;

    DataItemBuffer(Collection<DataItem> items) {
        this.items = new ArrayList<DataItem>(items);
    }

    public int getCount() {
        return items.size();
    }

    public DataItem get(int i) {
        return items.get(i);
    }

    public void release() {
        items.clear();
    }
}
