// Stand-in for Google Play services (not served): only the members this project calls.
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/** Values by key; a missing int reads 0 and a missing boolean false. Encoded with Java serialization. */
public class DataMap {
    private HashMap<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    /**
     * A key holding a value of another type throws ClassCastException here, in getBoolean and
     * getString too, whereas the library's DataMap logs and returns the default.
     */
    public int getInt(String key) {
        return (Integer) values.getOrDefault(key, 0);
    }

    public boolean getBoolean(String key) {
        return (Boolean) values.getOrDefault(key, false);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(values);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public static DataMap fromByteArray(byte[] bytes) {
        DataMap map = new DataMap();
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            map.values = (HashMap<String, Object>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("not a DataMap", e);
        }
        return map;
    }
}
