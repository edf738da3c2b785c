/*
 * Keeps string pairs in memory only, so they are gone when the object is. Every method is
 * synchronized on the instance, so calls from different threads run one at a time.
 */
package com.drarezo.android.javascript;

import java.util.HashMap;

public class StorageInterface {
    private HashMap<String, String> fieldStorage = new HashMap<String, String>();

    public synchronized void clear() {
        fieldStorage.clear();
    }

    public synchronized String getItem(final String key) {
        return fieldStorage.get(key);
    }

    /**
     * Counts through the key set up to the index, so each call takes time that grows with the
     * index. Order follows HashMap iteration, so a key's index can change after any setItem or
     * removeItem. An index below 0 or at least the size returns null.
     */
    public synchronized String getKey(final int index) {
        if (index >= 0 && index < fieldStorage.size()) {
            int i = 0;

            for (String key : fieldStorage.keySet()) {
                if (i == index) {
                    return key;
                }

                i++;
            }
        }

        return null;
    }

    public synchronized int getLength() {
        return fieldStorage.size();
    }

    public synchronized String removeItem(final String key) {
        return fieldStorage.remove(key);
    }

    /**
     * Returns the value this key had before, or null when the key is new.
     */
    public synchronized String setItem(final String key, final String value) {
        return fieldStorage.put(key, value);
    }
}
