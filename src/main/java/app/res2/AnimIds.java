package app.res2;

/**
 * Anims' ids are int values.
 */
public final class AnimIds {

    /**
     * Not final, so any class may reassign these and later reads see it.
     */
    public static int ANIM_1 = 0x7f010026;
    public static int ANIM_2 = 0x7f010027;
    public static int ANIM_3 = 0x7f010028;
    public static int ANIM_4 = 0x7f010029;
}
