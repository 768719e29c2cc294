/*
 * Holds seven resource identifiers as public static int fields; none is final, so any code can
 * reassign them at runtime.
 */
package app.ids.second;

public final class ResIdsSecondD {
    public static int stringIdFirst = 0x7f1300dd;
    public static int stringIdSecond = 0x7f1300df;
    public static int stringIdThird = 0x7f1300e0;
    public static int stringIdFourth = 0x7f1300e3;
    public static int stringIdFifth = 0x7f1300f0;
    public static int stringIdSixth = 0x7f1300f1;
    public static int stringIdSeventh = 0x7f1300f2;
}
