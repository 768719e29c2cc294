package skills;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int grammarLabel = R.string.grammarLabel;
    public static int listeningLabel = R.string.listeningLabel;
    public static int readingLabel = R.string.readingLabel;
    public static int skillMetaFormat = R.string.skillMetaFormat;
    public static int speakingLabel = R.string.speakingLabel;
}
