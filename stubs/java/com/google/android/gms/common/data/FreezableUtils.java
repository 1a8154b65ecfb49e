// Stand-in for Google Play services (not served): only the members this project calls.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public class FreezableUtils {
    /**
     * Only copies; Play services also freezes each item.
     */
    public static <T> ArrayList<T> freezeIterable(Iterable<T> iterable) {
        ArrayList<T> frozen = new ArrayList<>();
        for (T item : iterable) {
            frozen.add(item);
        }
        return frozen;
    }
}
