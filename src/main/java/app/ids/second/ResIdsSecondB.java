/*
 * Holds six resource identifiers as public static int fields; none is final, so any code can
 * reassign them.
 */
package app.ids.second;

public final class ResIdsSecondB {
    public static int viewIdFirst = 0x7f0a00b8;
    public static int viewIdSecond = 0x7f0a00e7;
    public static int viewIdThird = 0x7f0a00e8;
    public static int viewIdFourth = 0x7f0a00e9;
    public static int viewIdFifth = 0x7f0a00f7;
    public static int viewIdSixth = 0x7f0a0399;
}
