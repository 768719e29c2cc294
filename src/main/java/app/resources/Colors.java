package app.resources;

/**
 * Resource identifiers.
 */

public final class Colors {
    /**
     * These are color resource identifiers, not ARGB color values. Resolve them through the
     * resources before passing them to anything that expects a color, or the raw id is drawn as a
     * color.
     */
    public static int colorA = 2131099679;
    public static int colorB = 2131099682;
    public static int colorC = 2131099697;
    public static int colorD = 2131099749;
    public static int colorE = 2131099750;
    public static int colorF = 2131099800;
    public static int colorG = 2131099801;
    public static int colorH = 2131099828;
    public static int colorI = 2131099830;
    public static int colorJ = 2131099831;
    public static int colorK = 2131099832;
    public static int colorL = 2131099833;
    public static int colorM = 2131099834;
    public static int colorN = 2131100442;
    public static int colorO = 2131100681;
    public static int colorP = 2131100682;
    public static int colorQ = 2131100683;
    public static int colorR = 2131100684;
    public static int colorS = 2131100701;
    public static int colorT = 2131100702;
    public static int colorU = 2131100718;
}
