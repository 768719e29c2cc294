/*
 * Exposes one public, non-final static int resourceId that any code can reassign.
 */
package app.resources4;

public final class StringIds {

    public static int resourceId = 2132018454;

}
