package io.selvotra.android.base.utils;

/**
 * Null-safe comparisons.
 */
public final class Checks {

    private Checks() {
    }

    /** True when both are null or a equals b. */
    public static boolean equalsValue(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
