package app.res;

/**
 * This is a single mutable field, separate from app.strings.StringIds.
 */
public final class StringIds {
    public static int stringSlot01 = 2131689482;
}
