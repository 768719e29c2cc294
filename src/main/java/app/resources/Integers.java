package app.resources;

/**
 * Resource identifiers.
 */

public final class Integers {
    /**
     * A single integer resource id, read at run time because the field is not final.
     */
    public static int integerA = 2131034118;
}
