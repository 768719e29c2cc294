/*
 * Holds three reassignable public static int fields; none is final.
 */
package app.res.ids;

public final class AttrIds {
    public static int themeAttr = 2130968627;
    public static int colorAttr = 2130969556;
    public static int sizeAttr = 2130969816;
}
