/*
 * Holds three non-final public static int fields set to integer literals.
 */
package app.exercise;

public final class StringIds {
    public static int string_7f0f0007 = 2131689479;
    public static int string_7f0f0008 = 2131689480;
    public static int string_7f0f0009 = 2131689481;
}
