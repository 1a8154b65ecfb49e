// Stand-in for Google Play services (not served): only the members this project calls.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    private final byte[] data;

    DataItem(Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }
}
