/*
 * Holds one resource id in a public static field that is not final.
 */
package app.resources3;

public final class ResourceIds {
    
    public static int resId = 2131363093;
}
