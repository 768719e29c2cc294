/*
 * Holds six int identifiers in mutable public static fields, rising in value from COLOR_1 to
 * COLOR_6.
 */
package app.res2;

/**
 * Colors' ids are int values.
 */
public final class ColorIds {
    public static int COLOR_1 = 0x7f060087;
    public static int COLOR_2 = 0x7f0603be;
    public static int COLOR_3 = 0x7f0603d7;
    public static int COLOR_4 = 0x7f0603f2;
    public static int COLOR_5 = 0x7f0603f3;
    public static int COLOR_6 = 0x7f0603f6;
}
