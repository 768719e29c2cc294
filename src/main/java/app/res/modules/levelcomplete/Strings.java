package app.res.modules.levelcomplete;

import io.selvotra.android.R;

/**
 * The string ids that the older level-complete screen reads from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class Strings {
    public static int btn_next = R.string.btn_next;
    public static int btn_levels_complete_doorslam_continue = R.string.btn_levels_complete_doorslam_continue;
    public static int btn_levels_complete_doorslam_progress = R.string.btn_levels_complete_doorslam_progress;
    public static int label_levels_complete_doorslam = R.string.label_levels_complete_doorslam;
    public static int text_levels_complete_doorslam = R.string.text_levels_complete_doorslam;
    public static int label_levels_complete_doorslam_second_page = R.string.label_levels_complete_doorslam_second_page;
    public static int text_levels_complete_doorslam_second_page = R.string.text_levels_complete_doorslam_second_page;
    public static int text_levels_complete_doorslam_share_subject = R.string.text_levels_complete_doorslam_share_subject;
    public static int title_levels_complete_doorslam_share_app_choose = R.string.title_levels_complete_doorslam_share_app_choose;
}
