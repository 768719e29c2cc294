/*
 * Holds three mutable int identifiers, rising from 0x7f0b0002 to 0x7f0b0036.
 */
package app.res2;

public final class LayoutIds {
    public static int LAYOUT_1 = 0x7f0b0002;
    public static int LAYOUT_2 = 0x7f0b002a;
    public static int LAYOUT_3 = 0x7f0b0036;
}
