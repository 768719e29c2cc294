/*
 * Holds two consecutive resource identifiers as public static fields.
 */
package app.ids.second;

public final class ResIdsSecondE {
    public static int styleIdFirst = 0x7f140517;
    public static int styleIdSecond = 0x7f140518;
}
