/*
 * Wraps Collections.singletonMap to build an immutable map with one entry.
 */
package app.home;

import java.util.AbstractMap;
import java.util.Map;

public final class MapUtils {
    public static Map mapOf(Object key, Object value) {
        return java.util.Collections.singletonMap(key, value);
    }
}
