/*
 * Holds a single resource identifier in a public static field.
 */
package app.ids.first;

public final class ResIdsFirstA {
    public static int value = 0x7f040521;
}
