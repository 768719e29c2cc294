/*
 * Holds three static int fields whose values rise in steps of two.
 */
package app.res.ids;

public final class DrawableIds {
    public static int iconStart = 2131232774;
    public static int iconEnd = 2131232776;
    public static int iconCenter = 2131232778;
}
