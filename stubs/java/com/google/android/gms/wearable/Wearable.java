// Stand-in for Google Play services (not served): only the members this project calls.
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The Wearable API over an in-memory data layer, one for each application. The paired phone is a
 * device: its static methods here are what the start and the tests use to play it.
 */
public class Wearable {
    public static final Api API = new Api();
    public static final NodeApi NodeApi = new NodeApi();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();

    static class Layer {
        final List<Node> nodes = new ArrayList<>();
        final Map<String, DataItem> items = new HashMap<>();
        final List<DataApi.DataListener> dataListeners = new ArrayList<>();
        final Map<String, List<MessageEvent>> sent = new HashMap<>();
    }

    private static final Map<Context, Layer> layers = new WeakHashMap<>();

    static synchronized Layer layer(Context context) {
        return layers.computeIfAbsent(context.getApplicationContext(), app -> new Layer());
    }

    static Layer layer(GoogleApiClient client) {
        return layer(client.getContext());
    }

    /** The phone: a node with this id connects to the watch. */
    public static void connectNode(Context context, String nodeId) {
        layer(context).nodes.add(new Node(nodeId));
    }

    /** The phone: the node with this id disconnects from the watch. */
    public static void disconnectNode(Context context, String nodeId) {
        layer(context).nodes.removeIf(node -> node.getId().equals(nodeId));
    }

    /** The phone: puts a data item at wear://nodeId/path and reports the change to the data listeners. */
    public static void putDataMap(Context context, String nodeId, String path, DataMap map) {
        Layer layer = layer(context);
        DataItem item = new DataItem(Uri.parse("wear://" + nodeId + path), map.toByteArray());
        layer.items.put(item.getUri().toString(), item);
        DataEventBuffer events = new DataEventBuffer(
                Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item)));
        // Listeners run at once on the calling thread here, unlike Play services, which delivers
        // changes later.
        for (DataApi.DataListener listener : new ArrayList<>(layer.dataListeners)) {
            listener.onDataChanged(events);
        }
    }

    /** The phone: the messages the watch sent to this node, oldest first. */
    public static synchronized List<MessageEvent> getMessagesSentTo(Context context, String nodeId) {
        return new ArrayList<>(layer(context).sent.getOrDefault(nodeId, Collections.emptyList()));
    }
}
