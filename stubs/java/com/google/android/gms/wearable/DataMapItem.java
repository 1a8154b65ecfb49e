// Stand-in for Google Play services (not served): only the members this project calls.
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(DataMap.fromByteArray(dataItem.getData()));
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
