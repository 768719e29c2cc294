/*
 * Holds thirty int identifiers as mutable public static fields; because they are not final they
 * are not constant expressions, so they cannot be switch case labels, and a reassignment by any
 * class is seen by all readers.
 */
package app.res2;

/**
 * Strings' ids are int values.
 */
public final class StringIds {
    public static int STRING_1 = 0x7f13005c;
    public static int STRING_2 = 0x7f1300d6;
    public static int STRING_3 = 0x7f1300d8;
    public static int STRING_4 = 0x7f1300d9;
    public static int STRING_5 = 0x7f1300da;
    public static int STRING_6 = 0x7f13029e;
    public static int STRING_7 = 0x7f1302a0;
    public static int STRING_8 = 0x7f1303c6;
    public static int STRING_9 = 0x7f1304bb;
    public static int STRING_10 = 0x7f1304f1;
    public static int STRING_11 = 0x7f1304fc;
    public static int STRING_12 = 0x7f1304fd;
    public static int STRING_13 = 0x7f1304fe;
    public static int STRING_14 = 0x7f1304ff;
    public static int STRING_15 = 0x7f130500;
    public static int STRING_16 = 0x7f130501;
    public static int STRING_17 = 0x7f13050c;
    public static int STRING_18 = 0x7f13050d;
    public static int STRING_19 = 0x7f130512;
    public static int STRING_20 = 0x7f130513;
    public static int STRING_21 = 0x7f13051b;
    public static int STRING_22 = 0x7f130522;
    /**
     * STRING_22 through STRING_28 hold seven consecutive values, 0x7f130522 to 0x7f130528; like
     * every field here they rise with the field number.
     */
    public static int STRING_23 = 0x7f130523;
    public static int STRING_24 = 0x7f130524;
    public static int STRING_25 = 0x7f130525;
    public static int STRING_26 = 0x7f130526;
    public static int STRING_27 = 0x7f130527;
    public static int STRING_28 = 0x7f130528;
    public static int STRING_29 = 0x7f13059a;
    public static int STRING_30 = 0x7f13068a;
}
