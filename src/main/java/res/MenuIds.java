package res;

import io.selvotra.android.R;

/**
 * The menu ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class MenuIds {
    public static int cardSelection = R.menu.card_selection;
    public static int reviewExerciseInfo = R.menu.reviewExerciseInfo;
    public static int reviewExercises = R.menu.reviewExercises;
}
