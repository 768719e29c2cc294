package app.res2;

/**
 * Raws' ids are int values.
 */
public final class RawIds {
    /**
     * This is the only field here. It is static but not final, so code may reassign it.
     */
    public static int RAW_1 = 0x7f110017;
}
