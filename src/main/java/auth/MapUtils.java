package auth;

import java.util.AbstractMap;
import java.util.Map;

import app.home.MapBuilder;

public final class MapUtils {

    /**
     * Builds a map from two key/value pairs through MapBuilder. It uses raw types, so callers get
     * an unchecked Map.
     */
    public static Map of(Object key1, Object value1, Object key2, Object value2) {
        return MapBuilder.fromEntries(
                new Map.Entry[] {
                        new AbstractMap.SimpleEntry(key1, value1),
                        new AbstractMap.SimpleEntry(key2, value2)
                });

    }

}
