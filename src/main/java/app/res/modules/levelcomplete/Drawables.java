package app.res.modules.levelcomplete;

import io.selvotra.android.R;

/**
 * The drawable ids that the older level-complete screen reads from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class Drawables {
    public static int illustration_level5_earned_paper = R.drawable.illustration_level5_earned_paper;
    public static int illustration_level10_earned_paper = R.drawable.illustration_level10_earned_paper;
    public static int illustration_level20_earned_paper = R.drawable.illustration_level20_earned_paper;
}
