/*
 * Holds a single resource identifier in a public static field.
 */
package app.ids.second;

public final class ResIdsSecondA {
    public static int value = 0x7f0806eb;
}
