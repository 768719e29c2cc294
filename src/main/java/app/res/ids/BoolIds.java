/*
 * Holds two public static int fields with consecutive values, not final.
 */
package app.res.ids;

public final class BoolIds {
    public static int flagOn = 2131099719;
    public static int flagOff = 2131099720;
}
