/*
 * Two public static, non-final int values that any code can reassign.
 */
package app.resources2;

public final class ResourceIdGroupTwo {
    public static int resourceIdOne = 2131558451;
    public static int resourceIdTwo = 2131558665;
}
