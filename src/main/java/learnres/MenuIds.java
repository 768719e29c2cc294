package learnres;

import io.selvotra.android.R;

/**
 * The menu ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class MenuIds {
    public static int guess_toolbar = R.menu.guess_toolbar;
}
