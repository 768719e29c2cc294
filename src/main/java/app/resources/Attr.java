package app.resources;

/**
 * Resource identifiers.
 */

public final class Attr {

    /**
     * These are resource ids matched by value. They are not final, so callers read them at run
     * time instead of inlining them.
     */
    public static int attrA = 2130771992;
    public static int attrB = 2130771993;
    public static int attrC = 2130771994;
    public static int attrD = 2130771999;

    public static int attrE = 2130772000;
    public static int attrF = 2130772001;
    public static int attrG = 2130772010;
    public static int attrH = 2130772011;

    public static int attrI = 2130772012;
    public static int attrJ = 2130772013;
    public static int attrK = 2130772025;
    public static int attrL = 2130772026;
}
