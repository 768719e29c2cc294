/*
 * Holds string resource ids that screens read by name from this holder. Each field is read once
 * from R when the class loads. Because the fields are not final, they cannot be used as switch
 * case labels, and any code can reassign them at run time. Fields are grouped by their name
 * prefix: the set doorslams, the exercise-limit doorslams, the exercise texts, the log-in labels,
 * the order summary and the trial screens.
 */
package io.selvotra.android.base;

import io.selvotra.android.R;

/**
 * The string ids that the older base screens read from this holder, copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    /**
     * The introduction doorslam's title, text and OK button.
     */
    public static int sets_introduction_doorslam_title = R.string.sets_introduction_doorslam_title;
    public static int sets_introduction_doorslam_text = R.string.sets_introduction_doorslam_text;
    public static int sets_introduction_doorslam_btn_ok = R.string.sets_introduction_doorslam_btn_ok;
    /**
     * The goal-achieved doorslam: one button, a full and a partial title, and texts chosen by how
     * many sets are complete (1 to 4). The fourth has streak, one-day-left and last-day variants,
     * and there is a separate will-not-complete text.
     */
    public static int sets_aha_moment_goal_achieved_doorslam_btn = R.string.sets_aha_moment_goal_achieved_doorslam_btn;
    public static int sets_aha_moment_goal_achieved_doorslam_sets_complete_full_title = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_full_title;
    public static int sets_aha_moment_goal_achieved_doorslam_sets_complete_partial_title = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_partial_title;
    public static int sets_aha_moment_goal_achieved_doorslam_sets_complete_1_text = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_1_text;
    public static int sets_aha_moment_goal_achieved_doorslam_sets_complete_2_text = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_2_text;
    public static int sets_aha_moment_goal_achieved_doorslam_sets_complete_3_text = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_3_text;
    public static int sets_aha_moment_goal_achieved_doorslam_sets_complete_4_text = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_4_text;
    public static int sets_aha_moment_goal_achieved_doorslam_sets_complete_4_streak_text = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_4_streak_text;
    public static int sets_aha_moment_goal_achieved_doorslam_sets_complete_4_one_day_left_text = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_4_one_day_left_text;
    public static int sets_aha_moment_goal_achieved_doorslam_sets_complete_4_last_day_text = R.string.sets_aha_moment_goal_achieved_doorslam_sets_complete_4_last_day_text;
    public static int sets_aha_moment_goal_achieved_doorslam_will_not_complete_text = R.string.sets_aha_moment_goal_achieved_doorslam_will_not_complete_text;
    /**
     * The overdo-warning doorslam, with both an OK and a cancel button.
     */
    public static int sets_overdo_warning_doorslam_title = R.string.sets_overdo_warning_doorslam_title;
    public static int sets_overdo_warning_doorslam_text = R.string.sets_overdo_warning_doorslam_text;
    public static int sets_overdo_warning_doorslam_btn_ok = R.string.sets_overdo_warning_doorslam_btn_ok;
    public static int sets_overdo_warning_doorslam_btn_cancel = R.string.sets_overdo_warning_doorslam_btn_cancel;
    /**
     * The field name differs from the resource it reads: it holds ui_language_code.
     */
    public static int course_language_code = R.string.ui_language_code;
    /**
     * The exercise-limit doorslam comes in two forms, plain and with trial, and each has its own
     * title, text and a pair of buttons.
     */
    public static int exercises_limit_doorslam_title = R.string.exercises_limit_doorslam_title;
    public static int exercises_limit_doorslam_text = R.string.exercises_limit_doorslam_text;
    public static int exercises_limit_doorslam_button_upgrade = R.string.exercises_limit_doorslam_button_upgrade;
    public static int exercises_limit_doorslam_button_free = R.string.exercises_limit_doorslam_button_free;
    public static int exercises_limit_doorslam_with_trial_title = R.string.exercises_limit_doorslam_with_trial_title;
    public static int exercises_limit_doorslam_with_trial_text = R.string.exercises_limit_doorslam_with_trial_text;
    public static int exercises_limit_doorslam_with_trial_button_try_unlimited = R.string.exercises_limit_doorslam_with_trial_button_try_unlimited;
    public static int exercises_limit_doorslam_with_trial_button_free = R.string.exercises_limit_doorslam_with_trial_button_free;
    /**
     * Again the field name differs from the resource: it holds exercise_load_error.
     */
    public static int practice_area_exercise_loading_error_text = R.string.exercise_load_error;
    /**
     * Copied from R under the resource's own name, like most fields here.
     */
    public static int challenges_article_partner_description = R.string.challenges_article_partner_description;
    /**
     * The exercises_linguistica360 ids: the ends of the intro and of an episode, the next section,
     * the complete button and the summary's go action.
     */
    public static int exercises_linguistica360_end_of_intro = R.string.exercises_linguistica360_end_of_intro;
    public static int exercises_linguistica360_end_of_episode = R.string.exercises_linguistica360_end_of_episode;
    public static int exercises_linguistica360_next_section = R.string.exercises_linguistica360_next_section;
    public static int exercises_linguistica360_complete_button = R.string.exercises_linguistica360_complete_button;
    public static int exercises_linguistica360_summary_complete_action_go = R.string.exercises_linguistica360_summary_complete_action_go;
    /**
     * The labels of two third-party log-in buttons.
     */
    public static int btn_log_in_with_weibo = R.string.btn_log_in_with_weibo;
    public static int btn_log_in_with_rakuten = R.string.btn_log_in_with_rakuten;
    /**
     * The order summary's course, total, duration and period lines, with the pay button's label in
     * between.
     */
    public static int order_summary_course = R.string.order_summary_course;
    public static int payment_form_pay_btn = R.string.payment_form_pay_btn;
    public static int order_summary_total = R.string.order_summary_total;
    public static int order_summary_duration = R.string.order_summary_duration;
    public static int order_summary_period = R.string.order_summary_period;
    /**
     * The on-demand trial screen's title and text, then its cancel-confirmation dialog with a
     * title, text, OK and cancel.
     */
    public static int trial_start_on_demand_title = R.string.trial_start_on_demand_title;
    public static int trial_start_on_demand_text = R.string.trial_start_on_demand_text;
    public static int trial_start_on_demand_cancel_confirmation_title = R.string.trial_start_on_demand_cancel_confirmation_title;
    public static int trial_start_on_demand_cancel_confirmation_text = R.string.trial_start_on_demand_cancel_confirmation_text;
    public static int trial_start_on_demand_cancel_confirmation_btn_ok = R.string.trial_start_on_demand_cancel_confirmation_btn_ok;
    public static int trial_start_on_demand_cancel_confirmation_btn_cancel = R.string.trial_start_on_demand_cancel_confirmation_btn_cancel;
}
