/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;
import java.util.List;

/**
 * One watch is paired and connected; its receiver is this app's own watch half.
 */
public class NodeApi {

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }

    static final Node WATCH = new Node("watch", "Watch");

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return Collections.singletonList(WATCH);
            }
        });
    }
}
