/*
 * Holds twenty-five int identifiers in public static fields that any code can reassign, all
 * sharing the upper bits 0x7f0d and rising strictly from MENU_1 to MENU_25.
 */
package app.res2;

public final class MenuIds {
    /**
     * MENU_1 to MENU_5 and MENU_6 to MENU_8 form two consecutive runs, 0x7f0d00c4 to 0x7f0d00c8
     * and 0x7f0d00cf to 0x7f0d00d1.
     */
    public static int MENU_1 = 0x7f0d00c4;
    public static int MENU_2 = 0x7f0d00c5;
    public static int MENU_3 = 0x7f0d00c6;
    public static int MENU_4 = 0x7f0d00c7;
    public static int MENU_5 = 0x7f0d00c8;
    public static int MENU_6 = 0x7f0d00cf;
    public static int MENU_7 = 0x7f0d00d0;
    public static int MENU_8 = 0x7f0d00d1;
    public static int MENU_9 = 0x7f0d0151;
    public static int MENU_10 = 0x7f0d0152;
    public static int MENU_11 = 0x7f0d0153;
    public static int MENU_12 = 0x7f0d0155;
    public static int MENU_13 = 0x7f0d0156;
    public static int MENU_14 = 0x7f0d0157;
    public static int MENU_15 = 0x7f0d0160;
    public static int MENU_16 = 0x7f0d0161;
    public static int MENU_17 = 0x7f0d0162;
    public static int MENU_18 = 0x7f0d0164;
    public static int MENU_19 = 0x7f0d0166;
    public static int MENU_20 = 0x7f0d0169;
    public static int MENU_21 = 0x7f0d016a;
    public static int MENU_22 = 0x7f0d016b;
    public static int MENU_23 = 0x7f0d016c;
    public static int MENU_24 = 0x7f0d016f;
    public static int MENU_25 = 0x7f0d0170;
}
