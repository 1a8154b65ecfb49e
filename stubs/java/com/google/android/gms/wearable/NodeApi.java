// Stand-in for Google Play services (not served): only the members this project calls.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class NodeApi {
    /**
     * Unlike the library's result, this one offers no getStatus.
     */
    public static class GetConnectedNodesResult {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<>(client,
                () -> new GetConnectedNodesResult(new ArrayList<>(Wearable.layer(client).nodes)));
    }
}
