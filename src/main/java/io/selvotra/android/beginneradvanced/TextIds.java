package io.selvotra.android.beginneradvanced;

import io.selvotra.android.R;

/**
 * The string ids that the beginner/advanced question reads from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
final class TextIds {
    static int beg_adv_doorslam_title = R.string.beg_adv_doorslam_title;
    static int beg_adv_doorslam_text = R.string.beg_adv_doorslam_text;
    static int beg_adv_doorslam_test_btn = R.string.beg_adv_doorslam_test_btn;
    static int beg_adv_doorslam_continue_btn = R.string.beg_adv_doorslam_continue_btn;
    static int advanced_choice_doorslam_title = R.string.advanced_choice_doorslam_title;
    static int advanced_choice_doorslam_text = R.string.advanced_choice_doorslam_text;
    static int advanced_choice_doorslam_btm = R.string.advanced_choice_doorslam_btm;
}
