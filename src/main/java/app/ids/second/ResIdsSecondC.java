/*
 * Holds four consecutive resource identifiers as public static int fields, none of them final.
 */
package app.ids.second;

public final class ResIdsSecondC {
    public static int colorIdFirst = 0x7f0d0083;
    public static int colorIdSecond = 0x7f0d0084;
    public static int colorIdThird = 0x7f0d0085;
    public static int colorIdFourth = 0x7f0d0086;
}
