/*
 * Holds two reassignable static int fields whose values differ by one.
 */
package app.res.ids;

public final class DimenIds {
    public static int marginSmall = 2131165294;
    public static int marginLarge = 2131165295;
}
