// Stand-in for Google Play services (not served): only the members this project calls.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class DataApi {
    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult {
        private final DataItem dataItem;

        DataItemResult(DataItem dataItem) {
            this.dataItem = dataItem;
        }

        public Status getStatus() {
            return new Status(true);
        }

        /** The item stored at the asked uri, or null when there is none. */
        public DataItem getDataItem() {
            return dataItem;
        }
    }

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        return new PendingResult<>(client,
                () -> new DataItemResult(Wearable.layer(client).items.get(uri.toString())));
    }

    /**
     * Returns nothing here; Play services returns a PendingResult with the status.
     */
    public void addListener(GoogleApiClient client, DataListener listener) {
        Wearable.layer(client).dataListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        Wearable.layer(client).dataListeners.remove(listener);
    }
}
