package io.selvotra.android.beginneradvanced;

import io.selvotra.android.R;

/**
 * The theme attribute ids that the beginner/advanced question reads from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
final class AttrIds {
    static int illustration_advanced_choice = R.attr.illustration_advanced_choice;
    static int illustration_ft_start = R.attr.illustration_ft_start;
}
