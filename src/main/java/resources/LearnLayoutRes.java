package resources;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class LearnLayoutRes {
    public static int activity_guess_card_report_problem = R.layout.activity_guess_card_report_problem;
}
