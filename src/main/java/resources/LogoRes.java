package resources;

import io.selvotra.android.R;

/**
 * The theme attribute ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class LogoRes {
    public static int huffington_post_logo = R.attr.huffington_post_logo;
    public static int story_each_day_logo = R.attr.story_each_day_logo;
    public static int tipsy_gypsies_logo = R.attr.tipsy_gypsies_logo;
}
