// Stand-in for Google Play services (not served): only the members this project calls.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public class MessageApi {
    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    /** The played phone sends the watch's listeners no messages, so none is kept. */
    public void addListener(GoogleApiClient client, MessageListener listener) {
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
    }

    /**
     * Void here; Play services returns a PendingResult<SendMessageResult>.
     */
    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        Wearable.Layer layer = Wearable.layer(client);
        synchronized (Wearable.class) {
            layer.sent.computeIfAbsent(nodeId, id -> new ArrayList<>()).add(new MessageEvent(path, data));
        }
    }
}
