package base;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int DEFAULT_COURSE = R.string.DEFAULT_COURSE;
    public static int courses_title = R.string.courses_title;
    public static int durationUnits = R.string.durationUnits;
    public static int english_courses_title = R.string.english_courses_title;
    public static int navigateUpDescription = R.string.navigateUpDescription;
    public static int other_source_courses_title = R.string.other_source_courses_title;
    public static int outOfCardsMessage = R.string.outOfCardsMessage;
    public static int signedOutMessage = R.string.signedOutMessage;
    public static int source_language_title = R.string.source_language_title;
    public static int unavailableMessage = R.string.unavailableMessage;
    public static int variationsTitle = R.string.variationsTitle;
    public static int welcome_title_b = R.string.welcome_title_b;
    public static int welcome_title_c = R.string.welcome_title_c;
    public static int welcome_title_d = R.string.welcome_title_d;
    public static int welcome_title_e = R.string.welcome_title_e;
    public static int welcome_title_f = R.string.welcome_title_f;
    public static int welcome_title_g = R.string.welcome_title_g;
}
