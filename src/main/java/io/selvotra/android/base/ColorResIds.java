package io.selvotra.android.base;

import io.selvotra.android.R;

/**
 * The colour ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ColorResIds {
    public static int attention = R.color.attention;
    public static int correct = R.color.correct;
    public static int target_primary_paper = R.color.target_primary_paper;
}
