/*
 * Holds forty-nine int identifiers as literals plus one field, designBottomSheet, set from
 * R.id.design_bottom_sheet when the class is first initialized. Every field is public, static and
 * not final, so any class can reassign one and all later reads see the change, and none can be a
 * switch case label. The forty-nine numbered values share the upper bits 0x7f0a and rise strictly
 * from VIEW_1 to VIEW_49.
 */
package app.res2;

import io.selvotra.android.R;

/**
 * View ids are int values.
 */
public final class ViewIds {
    public static int VIEW_1 = 0x7f0a00b8;
    public static int VIEW_2 = 0x7f0a00d1;
    public static int VIEW_3 = 0x7f0a00d5;
    public static int VIEW_4 = 0x7f0a00f6;
    public static int VIEW_5 = 0x7f0a0113;
    public static int VIEW_6 = 0x7f0a0148;
    public static int VIEW_7 = 0x7f0a014a;
    public static int VIEW_8 = 0x7f0a014b;
    public static int VIEW_9 = 0x7f0a01e7;
    public static int VIEW_10 = 0x7f0a023f;
    /**
     * VIEW_11 to VIEW_34 are packed densely between 0x7f0a02ae and 0x7f0a02f3, with runs such as
     * VIEW_24 to VIEW_28 at 0x7f0a02df to 0x7f0a02e3.
     */
    public static int VIEW_11 = 0x7f0a02ae;
    public static int VIEW_12 = 0x7f0a02af;
    public static int VIEW_13 = 0x7f0a02b0;
    public static int VIEW_14 = 0x7f0a02b3;
    public static int VIEW_15 = 0x7f0a02b5;
    public static int VIEW_16 = 0x7f0a02b6;
    public static int VIEW_17 = 0x7f0a02b8;
    public static int VIEW_18 = 0x7f0a02bf;
    public static int VIEW_19 = 0x7f0a02d2;
    public static int VIEW_20 = 0x7f0a02d4;
    public static int VIEW_21 = 0x7f0a02d5;
    public static int VIEW_22 = 0x7f0a02d6;
    public static int VIEW_23 = 0x7f0a02d7;
    public static int VIEW_24 = 0x7f0a02df;
    public static int VIEW_25 = 0x7f0a02e0;
    public static int VIEW_26 = 0x7f0a02e1;
    public static int VIEW_27 = 0x7f0a02e2;
    public static int VIEW_28 = 0x7f0a02e3;
    public static int VIEW_29 = 0x7f0a02e6;
    public static int VIEW_30 = 0x7f0a02e8;
    public static int VIEW_31 = 0x7f0a02e9;
    public static int VIEW_32 = 0x7f0a02ed;
    public static int VIEW_33 = 0x7f0a02ef;
    public static int VIEW_34 = 0x7f0a02f3;
    public static int VIEW_35 = 0x7f0a03cd;
    public static int VIEW_36 = 0x7f0a03f9;
    public static int VIEW_37 = 0x7f0a042f;
    public static int VIEW_38 = 0x7f0a0430;
    public static int VIEW_39 = 0x7f0a049d;
    public static int VIEW_40 = 0x7f0a049e;
    public static int VIEW_41 = 0x7f0a04a0;
    public static int VIEW_42 = 0x7f0a04a1;
    public static int VIEW_43 = 0x7f0a04a2;
    public static int VIEW_44 = 0x7f0a04a3;
    public static int VIEW_45 = 0x7f0a04a4;
    public static int VIEW_46 = 0x7f0a04a5;
    public static int VIEW_47 = 0x7f0a04cf;
    public static int VIEW_48 = 0x7f0a04f0;
    public static int VIEW_49 = 0x7f0a0510;

    /**
     * Takes the int in R.id.design_bottom_sheet once, at class initialization; a later change to
     * that field is not reflected here.
     */
    public static int designBottomSheet = R.id.design_bottom_sheet;
}
