package localization;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int addCardsError = R.string.addCardsError;
    public static int addCardsMessage = R.string.addCardsMessage;
    public static int addCardsTitle = R.string.addCardsTitle;
    public static int exampleWords = R.string.exampleWords;
    public static int extendLabel = R.string.extendLabel;
    public static int fileLabel = R.string.fileLabel;
    public static int textLabel = R.string.textLabel;
    public static int wordsCountText = R.string.wordsCountText;
}
