// Stand-in for Google Play services (not served): only the members this project calls.
package com.google.android.gms.wearable;

public class DataEvent {
    public static final int TYPE_CHANGED = 1;

    private final int type;
    private final DataItem dataItem;

    DataEvent(int type, DataItem dataItem) {
        this.type = type;
        this.dataItem = dataItem;
    }

    public int getType() {
        return type;
    }

    public DataItem getDataItem() {
        return dataItem;
    }
}
