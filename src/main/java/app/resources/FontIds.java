package app.resources;

import io.selvotra.android.R;

/**
 * The font ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class FontIds {
    public static int bold = R.font.bold;
    public static int italic = R.font.italic;
    public static int medium = R.font.medium;
    public static int normal = R.font.normal;
    public static int target = R.font.target;
}
