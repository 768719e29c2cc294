/*
 * Holds seventy-four int identifiers as public static fields that are not final, so any class can
 * reassign them and every reader then sees the new value; they also cannot appear as switch case
 * labels, since they are not constant expressions. All share the upper bits 0x7f07 and rise
 * strictly from DIMEN_1 to DIMEN_74, so no two fields hold the same value.
 */
package app.res2;

/**
 * Dimensions' ids are int values.
 */
public final class DimenIds {
    public static int DIMEN_1 = 0x7f070073;
    public static int DIMEN_2 = 0x7f070082;
    public static int DIMEN_3 = 0x7f070086;
    public static int DIMEN_4 = 0x7f070087;
    public static int DIMEN_5 = 0x7f07008c;
    public static int DIMEN_6 = 0x7f07009b;
    public static int DIMEN_7 = 0x7f07009c;
    public static int DIMEN_8 = 0x7f07009f;
    public static int DIMEN_9 = 0x7f0700a1;
    public static int DIMEN_10 = 0x7f0700a2;
    public static int DIMEN_11 = 0x7f0700c8;
    public static int DIMEN_12 = 0x7f0700c9;
    public static int DIMEN_13 = 0x7f0700cc;
    public static int DIMEN_14 = 0x7f0700cd;
    public static int DIMEN_15 = 0x7f0700ce;
    public static int DIMEN_16 = 0x7f0700d1;
    public static int DIMEN_17 = 0x7f0700d5;
    public static int DIMEN_18 = 0x7f0700d7;
    public static int DIMEN_19 = 0x7f0700e7;
    /**
     * DIMEN_20 to DIMEN_23 hold 0x7f07010a, 0x7f07010c, 0x7f07010e and 0x7f07010f, after which
     * DIMEN_24 jumps to 0x7f0701dd.
     */
    public static int DIMEN_20 = 0x7f07010a;
    public static int DIMEN_21 = 0x7f07010c;
    public static int DIMEN_22 = 0x7f07010e;
    public static int DIMEN_23 = 0x7f07010f;
    public static int DIMEN_24 = 0x7f0701dd;
    public static int DIMEN_25 = 0x7f070293;
    public static int DIMEN_26 = 0x7f0702c2;
    public static int DIMEN_27 = 0x7f0702c3;
    public static int DIMEN_28 = 0x7f0702c9;
    public static int DIMEN_29 = 0x7f070323;
    public static int DIMEN_30 = 0x7f070324;
    public static int DIMEN_31 = 0x7f070325;
    public static int DIMEN_32 = 0x7f07032b;
    public static int DIMEN_33 = 0x7f07032e;
    public static int DIMEN_34 = 0x7f070333;
    /**
     * DIMEN_34 through DIMEN_43 hold ten consecutive values, 0x7f070333 to 0x7f07033c, the longest
     * unbroken run here; the next field, DIMEN_44, skips ahead to 0x7f070341.
     */
    public static int DIMEN_35 = 0x7f070334;
    public static int DIMEN_36 = 0x7f070335;
    public static int DIMEN_37 = 0x7f070336;
    public static int DIMEN_38 = 0x7f070337;
    public static int DIMEN_39 = 0x7f070338;
    public static int DIMEN_40 = 0x7f070339;
    public static int DIMEN_41 = 0x7f07033a;
    public static int DIMEN_42 = 0x7f07033b;
    public static int DIMEN_43 = 0x7f07033c;
    /**
     * DIMEN_44 through DIMEN_49 run consecutively from 0x7f070341 to 0x7f070346; DIMEN_50 then
     * skips 0x7f070347.
     */
    public static int DIMEN_44 = 0x7f070341;
    public static int DIMEN_45 = 0x7f070342;
    public static int DIMEN_46 = 0x7f070343;
    public static int DIMEN_47 = 0x7f070344;
    public static int DIMEN_48 = 0x7f070345;
    public static int DIMEN_49 = 0x7f070346;
    public static int DIMEN_50 = 0x7f070348;
    public static int DIMEN_51 = 0x7f070349;
    public static int DIMEN_52 = 0x7f07034b;
    public static int DIMEN_53 = 0x7f070351;
    public static int DIMEN_54 = 0x7f070371;
    public static int DIMEN_55 = 0x7f070372;
    public static int DIMEN_56 = 0x7f070374;
    public static int DIMEN_57 = 0x7f070378;
    public static int DIMEN_58 = 0x7f070379;
    public static int DIMEN_59 = 0x7f07037a;
    /**
     * DIMEN_60 through DIMEN_64 are another consecutive run, 0x7f070386 to 0x7f07038a.
     */
    public static int DIMEN_60 = 0x7f070386;
    public static int DIMEN_61 = 0x7f070387;
    public static int DIMEN_62 = 0x7f070388;
    public static int DIMEN_63 = 0x7f070389;
    public static int DIMEN_64 = 0x7f07038a;
    public static int DIMEN_65 = 0x7f07039f;
    public static int DIMEN_66 = 0x7f0703a1;
    public static int DIMEN_67 = 0x7f0703be;
    public static int DIMEN_68 = 0x7f0703dd;
    public static int DIMEN_69 = 0x7f0703e0;
    public static int DIMEN_70 = 0x7f0703ed;
    /**
     * The last four fields, DIMEN_71 to DIMEN_74, close the table with consecutive values
     * 0x7f0703fa to 0x7f0703fd, the highest in the class.
     */
    public static int DIMEN_71 = 0x7f0703fa;
    public static int DIMEN_72 = 0x7f0703fb;
    public static int DIMEN_73 = 0x7f0703fc;
    public static int DIMEN_74 = 0x7f0703fd;
}
