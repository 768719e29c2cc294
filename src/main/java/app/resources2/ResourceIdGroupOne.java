/*
 * Four public static, non-final int values that any code can read or reassign.
 */
package app.resources2;

public final class ResourceIdGroupOne {
    public static int resourceIdOne = 2131362659;
    public static int resourceIdTwo = 2131362932;
    public static int resourceIdThree = 2131362963;
    public static int resourceIdFour = 2131363007;
}
