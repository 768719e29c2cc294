package k9;

import io.selvotra.android.R;

/**
 * The illustration theme attributes that the older sets doorslam resolves, copied from R when the
 * class loads: the same illustrations as the base sets doorslam's. The fields are not final, so
 * they are no compile-time constants.
 */
public final class DrawableIds {
    public static int doorslamTooltipImage = R.attr.illustration_landing_3_focus;
    public static int doorslamGoalOneImage = R.attr.illustration_study_day_1;
    public static int doorslamGoalTwoImage = R.attr.illustration_study_day_2;
    public static int doorslamGoalThreeImage = R.attr.illustration_study_day_3;
    public static int doorslamGoalFourImage = R.attr.illustration_study_day_4;
    public static int doorslamContinueImage = R.attr.illustration_end_of_course;
}
