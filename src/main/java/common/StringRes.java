package common;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringRes {
    public static int article_byline = R.string.article_byline;
    public static int article_partner = R.string.article_partner;
    public static int article_share_title = R.string.article_share_title;
    public static int exercise_load_error = R.string.exercise_load_error;
}
