/*
 * Holds thirty-four int identifiers in public static fields that are not final, so any class can
 * overwrite them and the new value is what every later read returns; they cannot be used as switch
 * case labels. All values share the upper bits 0x7f14.
 */
package app.res2;

/**
 * Styles' ids are int values.
 */
public final class StyleIds {
    public static int STYLE_1 = 0x7f140169;
    public static int STYLE_2 = 0x7f14017a;
    public static int STYLE_3 = 0x7f1401cb;
    public static int STYLE_4 = 0x7f140233;
    public static int STYLE_5 = 0x7f14023d;
    public static int STYLE_6 = 0x7f140280;
    public static int STYLE_7 = 0x7f1402ad;
    public static int STYLE_8 = 0x7f1403c5;
    public static int STYLE_9 = 0x7f1403c7;
    public static int STYLE_10 = 0x7f1403c8;
    public static int STYLE_11 = 0x7f1403c9;
    public static int STYLE_12 = 0x7f1403cd;
    public static int STYLE_13 = 0x7f1403ce;
    public static int STYLE_14 = 0x7f1403cf;
    public static int STYLE_15 = 0x7f140441;
    public static int STYLE_16 = 0x7f140471;
    public static int STYLE_17 = 0x7f140473;
    public static int STYLE_18 = 0x7f140476;
    public static int STYLE_19 = 0x7f1404a4;
    public static int STYLE_20 = 0x7f1404a5;
    public static int STYLE_21 = 0x7f1404ad;
    public static int STYLE_22 = 0x7f1404b9;
    /**
     * The values rise with the field number except at STYLE_23 and STYLE_24, where 0x7f1404bf
     * comes before the smaller 0x7f1404bb, so the order of declaration is not the order of value.
     */
    public static int STYLE_23 = 0x7f1404bf;
    public static int STYLE_24 = 0x7f1404bb;
    public static int STYLE_25 = 0x7f1404c5;
    public static int STYLE_26 = 0x7f1404c6;
    public static int STYLE_27 = 0x7f1404c9;
    public static int STYLE_28 = 0x7f1404cc;
    public static int STYLE_29 = 0x7f1404cd;
    public static int STYLE_30 = 0x7f1404ce;
    public static int STYLE_31 = 0x7f1404e6;
    public static int STYLE_32 = 0x7f1404f1;
    public static int STYLE_33 = 0x7f140509;
    public static int STYLE_34 = 0x7f140511;
}
