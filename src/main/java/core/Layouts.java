package core;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Layouts {
    public static int activity_webpage = R.layout.activity_webpage;
    public static int report_problem_login_activity = R.layout.report_problem_login_activity;
}
