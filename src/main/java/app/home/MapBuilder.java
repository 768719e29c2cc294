package app.home;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a map from key/value entries, in their order; a later entry with the same key wins.
 */
public final class MapBuilder {
    public static Map fromEntries(Map.Entry[] entries) {
        Map map = new LinkedHashMap();
        for (Map.Entry entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
