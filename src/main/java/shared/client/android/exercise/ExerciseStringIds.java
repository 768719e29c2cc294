package shared.client.android.exercise;

import io.selvotra.android.R;

/**
 * The string ids that the older exercise screens read from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class ExerciseStringIds {
    public static int exercises_linguistica360_summary_title = R.string.exercises_linguistica360_summary_title;
    public static int exercises_linguistica360_summary_content_p1 = R.string.exercises_linguistica360_summary_content_p1;
    public static int exercises_linguistica360_summary_content_p2 = R.string.exercises_linguistica360_summary_content_p2;
    public static int news_in_slow_error_preparing = R.string.news_in_slow_error_preparing;
    public static int news_in_slow_error_failed = R.string.news_in_slow_error_failed;
}
