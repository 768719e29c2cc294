package X5;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Ids {
    public static int correct_words = R.id.correct_words;
    public static int mistaken_words = R.id.mistaken_words;
}
