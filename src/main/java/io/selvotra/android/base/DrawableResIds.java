/*
 * Theme attribute ids, not drawable ids: a caller has to resolve each one against the current
 * theme, for example with Theme.resolveAttribute, to get the real resource.
 */
package io.selvotra.android.base;

import io.selvotra.android.R;

/**
 * The theme attribute ids that callers read from this holder, copied from R when the class loads.
 * The fields are not final, so they are no compile-time constants.
 */
public final class DrawableResIds {
    /**
     * The background, button and primary/secondary ids name colour or drawable attributes that
     * each theme fills in.
     */
    public static int background_dark = R.attr.background_dark;
    public static int background_default = R.attr.background_default;
    public static int button_bg_frame = R.attr.button_bg_frame;
    public static int button_dark = R.attr.button_dark;
    public static int source_primary = R.attr.source_primary;
    public static int target_primary = R.attr.target_primary;
    public static int target_secondary = R.attr.target_secondary;
    public static int illustration_landing_3_focus = R.attr.illustration_landing_3_focus;
    /**
     * study_day runs from 1 to 4, and set_complete from 1 to 3 plus a 3plus entry. A caller
     * picking an entry by a count has to map larger counts onto the last one.
     */
    public static int illustration_study_day_1 = R.attr.illustration_study_day_1;
    public static int illustration_study_day_2 = R.attr.illustration_study_day_2;
    public static int illustration_study_day_3 = R.attr.illustration_study_day_3;
    public static int illustration_study_day_4 = R.attr.illustration_study_day_4;
    public static int illustration_end_of_course = R.attr.illustration_end_of_course;
    public static int illustration_set_complete_1 = R.attr.illustration_set_complete_1;
    public static int illustration_set_complete_2 = R.attr.illustration_set_complete_2;
    public static int illustration_set_complete_3 = R.attr.illustration_set_complete_3;
    public static int illustration_set_complete_3plus = R.attr.illustration_set_complete_3plus;
    public static int illustration_free_limit_reached = R.attr.illustration_free_limit_reached;
}
