/*
 * Keeps a table of int identifiers in public static fields that any code can read or reassign;
 * sixty-one numbered fields hold literals and two named fields take their values from R.attr. The
 * fields are not final, so they are not compile-time constants: they cannot serve as switch case
 * labels, reads are not inlined at the call site, and a reassignment is seen by every later reader
 * in the same class loader.
 */
package app.res2;

import io.selvotra.android.R;

public final class AttrIds {
    /**
     * ATTR_1 through ATTR_61 rise strictly in declaration order, from 0x7f04003b to 0x7f040736,
     * with no duplicate, so a value maps back to at most one field.
     */
    public static int ATTR_1 = 0x7f04003b;
    public static int ATTR_2 = 0x7f04006d;
    public static int ATTR_3 = 0x7f040094;
    public static int ATTR_4 = 0x7f040096;
    public static int ATTR_5 = 0x7f0400f0;
    public static int ATTR_6 = 0x7f040116;
    public static int ATTR_7 = 0x7f040132;
    public static int ATTR_8 = 0x7f040134;
    public static int ATTR_9 = 0x7f040142;
    public static int ATTR_10 = 0x7f040149;
    public static int ATTR_11 = 0x7f04014b;
    public static int ATTR_12 = 0x7f04019b;
    public static int ATTR_13 = 0x7f0401f2;
    public static int ATTR_14 = 0x7f0401f3;
    public static int ATTR_15 = 0x7f0401f4;
    public static int ATTR_16 = 0x7f0401fa;
    public static int ATTR_17 = 0x7f0403af;
    public static int ATTR_18 = 0x7f0403b0;
    public static int ATTR_19 = 0x7f04042d;
    public static int ATTR_20 = 0x7f04044b;
    public static int ATTR_21 = 0x7f040450;
    public static int ATTR_22 = 0x7f040452;
    public static int ATTR_23 = 0x7f040453;
    public static int ATTR_24 = 0x7f040461;
    public static int ATTR_25 = 0x7f040469;
    public static int ATTR_26 = 0x7f04046c;
    public static int ATTR_27 = 0x7f040476;
    public static int ATTR_28 = 0x7f04047d;
    public static int ATTR_29 = 0x7f040494;
    public static int ATTR_30 = 0x7f0404a2;
    public static int ATTR_31 = 0x7f0404a5;
    public static int ATTR_32 = 0x7f0404a6;
    public static int ATTR_33 = 0x7f0404a8;
    public static int ATTR_34 = 0x7f0404aa;
    public static int ATTR_35 = 0x7f0404ab;
    public static int ATTR_36 = 0x7f0404ac;
    public static int ATTR_37 = 0x7f0404b0;
    public static int ATTR_38 = 0x7f0404b1;
    public static int ATTR_39 = 0x7f0404b2;
    public static int ATTR_40 = 0x7f0404b4;
    public static int ATTR_41 = 0x7f0404b8;
    public static int ATTR_42 = 0x7f0404c8;
    public static int ATTR_43 = 0x7f0404d9;
    public static int ATTR_44 = 0x7f040555;
    public static int ATTR_45 = 0x7f040560;
    public static int ATTR_46 = 0x7f040582;
    public static int ATTR_47 = 0x7f040583;
    public static int ATTR_48 = 0x7f040584;
    public static int ATTR_49 = 0x7f0405a2;
    public static int ATTR_50 = 0x7f0405a3;
    public static int ATTR_51 = 0x7f0405a4;
    public static int ATTR_52 = 0x7f0405a5;
    public static int ATTR_53 = 0x7f0405a6;
    public static int ATTR_54 = 0x7f0405a7;
    public static int ATTR_55 = 0x7f0405a8;
    public static int ATTR_56 = 0x7f0405e0;
    public static int ATTR_57 = 0x7f0405f4;
    public static int ATTR_58 = 0x7f04060f;
    public static int ATTR_59 = 0x7f04061e;
    public static int ATTR_60 = 0x7f040631;
    public static int ATTR_61 = 0x7f040736;

    /**
     * Both named fields are set once, when AttrIds is first initialized, from the int held in
     * R.attr at that moment; a later change to that field leaves these values unchanged.
     */
    public static int dimension = R.attr.dimension;
    public static int themeOverlay = R.attr.themeOverlay;
}
