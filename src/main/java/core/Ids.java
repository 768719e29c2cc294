package core;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Ids {
    public static int report_problems_content = R.id.report_problems_content;
    public static int webpage_content = R.id.webpage_content;
    public static int webpage_loading = R.id.webpage_loading;
}
