/*
 * Holds the resource ids for the texts of the older sets doorslam's screens, one group per screen:
 * an introduction tooltip with a single confirm button, a completed screen with a yes and a no, a
 * goals-achieved screen with one body per goal and several week variants, and a continue warning
 * with both buttons. Two payment ids sit at the end. Each field is a plain static int, so any code
 * may reassign it at run time, and every later reader then gets the new id.
 */
package k9;

import io.selvotra.android.R;

/**
 * The string ids that the older sets doorslam reads from this holder, copied from R when the class
 * loads: the texts of the base sets doorslam, which tells the same things. The fields are not
 * final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int doorslamTooltipTitle = R.string.sets_introduction_doorslam_title;
    public static int doorslamTooltipBody = R.string.sets_introduction_doorslam_text;
    public static int doorslamTooltipYes = R.string.sets_introduction_doorslam_btn_ok;
    /**
     * The completed title and the goals-achieved title below both come from the goal-achieved
     * family: one is the full variant and the other the partial one.
     */
    public static int doorslamCompletedTitle = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_full_title;
    public static int doorslamCompletedYes = R.string.sets_aha_moment_goal_achieved_doorslam_btn;
    /**
     * The no button reuses a string from outside the sets family.
     */
    public static int doorslamCompletedNo = R.string.set_stats_home;
    public static int doorslamGoalsAchievedTitle = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_partial_title;
    public static int doorslamGoalOneBody = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_1_text;
    public static int doorslamGoalTwoBody = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_2_text;
    public static int doorslamGoalThreeBody = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_3_text;
    public static int doorslamWeekFewDaysBody = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_4_streak_text;
    public static int doorslamWeekOneDayLeftBody = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_4_one_day_left_text;
    public static int doorslamWeekNoDaysLeftBody = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_4_last_day_text;
    public static int doorslamWeekDaysLeftBody = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_4_text;
    public static int doorslamNoGoalBody = R.string.sets_aha_moment_goal_achieved_doorslam_will_not_complete_text;
    public static int doorslamContinueTitle = R.string.sets_overdo_warning_doorslam_title;
    public static int doorslamContinueBody = R.string.sets_overdo_warning_doorslam_text;
    public static int doorslamContinueYes = R.string.sets_overdo_warning_doorslam_btn_ok;
    public static int doorslamContinueNo = R.string.sets_overdo_warning_doorslam_btn_cancel;
    public static int pcHomePaymentTitle = R.string.pc_home_payment_title;
    public static int paymentError = R.string.payment_error_default;
}
