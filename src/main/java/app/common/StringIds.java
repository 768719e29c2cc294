/*
 * Gathers the string resource ids that one group of callers needs into public static ints. Each
 * field is named exactly after its R.string entry, so the pairing can be checked by eye. No field
 * is final, so any code can overwrite one, and every later reader then gets the new value; there
 * are no setters or checks. The fields hold only ids, not text, so readers resolve them through
 * Resources, for example getString.
 */
package app.common;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    /**
     * Renaming a field here leaves the resource untouched. Renaming the resource requires changing
     * the R reference, and also the field name if the two are kept in step.
     */
    public static int activate_general_error = R.string.activate_general_error;
    public static int activate_variation_error = R.string.activate_variation_error;
    public static int activate_variation_text = R.string.activate_variation_text;
    public static int change_name_success = R.string.change_name_success;
    /**
     * The five data_download_* ids cover title, text, request text, confirm and cancel strings. As
     * with every field, the value is whatever R assigned at build time.
     */
    public static int data_download_cancel = R.string.data_download_cancel;
    public static int data_download_confirm = R.string.data_download_confirm;
    public static int data_download_request_text = R.string.data_download_request_text;
    public static int data_download_text = R.string.data_download_text;
    public static int data_download_title = R.string.data_download_title;
    public static int exerciseNotAvailable = R.string.exerciseNotAvailable;
    /**
     * The extend_error_* ids form three title/text/action triples, for the general, in_progress
     * and no_words cases, nine fields in all.
     */
    public static int extend_error_general_action = R.string.extend_error_general_action;
    public static int extend_error_general_text = R.string.extend_error_general_text;
    public static int extend_error_general_title = R.string.extend_error_general_title;
    public static int extend_error_in_progress_action = R.string.extend_error_in_progress_action;
    public static int extend_error_in_progress_text = R.string.extend_error_in_progress_text;
    public static int extend_error_in_progress_title = R.string.extend_error_in_progress_title;
    public static int extend_error_no_words_action = R.string.extend_error_no_words_action;
    public static int extend_error_no_words_text = R.string.extend_error_no_words_text;
    public static int extend_error_no_words_title = R.string.extend_error_no_words_title;
    /**
     * Four hub_upsell_* ids: a plain variant and a trial variant, each with a text and a button.
     */
    public static int hub_upsell_button = R.string.hub_upsell_button;
    public static int hub_upsell_text = R.string.hub_upsell_text;
    public static int hub_upsell_trial_button = R.string.hub_upsell_trial_button;
    public static int hub_upsell_trial_text = R.string.hub_upsell_trial_text;
    /**
     * Field names keep R's mixed casing, camelCase here next to snake_case elsewhere, because each
     * copies its resource name.
     */
    public static int leaveExerciseNegative = R.string.leaveExerciseNegative;
    public static int leaveExercisePositive = R.string.leaveExercisePositive;
    public static int leaveExerciseText = R.string.leaveExerciseText;
    public static int leaveExerciseTitle = R.string.leaveExerciseTitle;
    public static int marketing_opt_in_success = R.string.marketing_opt_in_success;
    public static int share_chooser_title = R.string.share_chooser_title;
    public static int stats_repeat_words = R.string.stats_repeat_words;
    public static int stats_total_words = R.string.stats_total_words;
    public static int tabCompleted = R.string.tabCompleted;
    public static int tabExercises = R.string.tabExercises;
    public static int titleGrammar = R.string.titleGrammar;
    public static int titleListening = R.string.titleListening;
    public static int titleReading = R.string.titleReading;
    public static int titleSpeaking = R.string.titleSpeaking;
    /**
     * From here to the end, every id starts with variation_end_: 20 fields whose suffixes mark
     * titles, texts and labels such as continue, home, next and share.
     */
    public static int variation_end_can_extend_text = R.string.variation_end_can_extend_text;
    public static int variation_end_course_wizard = R.string.variation_end_course_wizard;
    public static int variation_end_course_wizard_text = R.string.variation_end_course_wizard_text;
    public static int variation_end_cw_continue = R.string.variation_end_cw_continue;
    public static int variation_end_cw_home = R.string.variation_end_cw_home;
    public static int variation_end_doorslam_text = R.string.variation_end_doorslam_text;
    public static int variation_end_finisher_text = R.string.variation_end_finisher_text;
    public static int variation_end_home = R.string.variation_end_home;
    public static int variation_end_new_words_continue = R.string.variation_end_new_words_continue;
    public static int variation_end_new_words_home = R.string.variation_end_new_words_home;
    public static int variation_end_new_words_text = R.string.variation_end_new_words_text;
    public static int variation_end_new_words_title = R.string.variation_end_new_words_title;
    public static int variation_end_next = R.string.variation_end_next;
    public static int variation_end_next_variation = R.string.variation_end_next_variation;
    public static int variation_end_next_variation_text = R.string.variation_end_next_variation_text;
    public static int variation_end_no_focuses_text = R.string.variation_end_no_focuses_text;
    public static int variation_end_no_focuses_title = R.string.variation_end_no_focuses_title;
    public static int variation_end_no_new_words_text = R.string.variation_end_no_new_words_text;
    public static int variation_end_share = R.string.variation_end_share;
    public static int variation_end_title = R.string.variation_end_title;
}
