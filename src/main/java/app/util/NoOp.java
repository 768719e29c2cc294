package app.util;

/**
 * Utility class for no-op actions.
 */
public final class NoOp {
    /**
     * Intentionally empty; calling it has no effect.
     */
    public static void doNothing() { }
}
