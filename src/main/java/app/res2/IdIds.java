/*
 * Holds eleven int identifiers in non-final public static fields, rising strictly from ID_1 to
 * ID_11, so each value belongs to exactly one field.
 */
package app.res2;

public final class IdIds {
    public static int ID_1 = 0x7f08076e;
    public static int ID_2 = 0x7f080800;
    public static int ID_3 = 0x7f0808c1;
    public static int ID_4 = 0x7f080a4c;
    public static int ID_5 = 0x7f080a4e;
    public static int ID_6 = 0x7f080a57;
    public static int ID_7 = 0x7f080a58;
    public static int ID_8 = 0x7f080a59;
    public static int ID_9 = 0x7f080a62;
    public static int ID_10 = 0x7f080a65;
    public static int ID_11 = 0x7f080a7f;
}
