package shared.client.android.exercise;

import io.selvotra.android.R;

/**
 * The theme attribute ids that the older exercise screens read from this holder, copied from R
 * when the class loads. The fields are not final, so they are no compile-time constants.
 */
public final class ExerciseAttrIds {
    public static int logo_news_in_slow_french = R.attr.logo_news_in_slow_french;
    public static int logo_news_in_slow_german = R.attr.logo_news_in_slow_german;
    public static int logo_news_in_slow_spanish = R.attr.logo_news_in_slow_spanish;
    public static int source_primary = R.attr.source_primary;
    public static int source_tertiary = R.attr.source_tertiary;
}
