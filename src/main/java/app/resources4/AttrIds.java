/*
 * Exposes one public, non-final static int resourceId that any code can reassign.
 */
package app.resources4;

public final class AttrIds {

    public static int resourceId = 2130968979;

}
