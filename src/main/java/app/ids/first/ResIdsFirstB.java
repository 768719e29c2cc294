/*
 * Holds three consecutive resource identifiers as public static fields.
 */
package app.ids.first;

public final class ResIdsFirstB {
    public static int sizeFirst = 0x7f0700a7;
    public static int sizeSecond = 0x7f0700a8;
    public static int sizeThird = 0x7f0700a9;
}
