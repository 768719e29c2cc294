/*
 * Holds arbitrary objects under string keys in one shared in-memory map. Because remove returns
 * and drops the entry together, a stored value can be handed over once.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class ObjectStore {

    private static ObjectStore instance;

    Map<String, Object> store;

    public ObjectStore() {
        this.store = new HashMap<>();
    }

    public static ObjectStore getInstance() {
        if (instance == null) {
            instance = new ObjectStore();
        }

        return instance;
    }

    /**
     * Returns null when the key is absent.
     */
    public Object remove(String key) {
        return store.remove(key);
    }

    public void put(String key, Object value) {
        store.put(key, value);
    }
}
