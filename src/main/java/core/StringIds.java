package core;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int historyItemSummary = R.string.historyItemSummary;
    public static int vocabularyCaption0 = R.string.vocabularyCaption0;
    public static int vocabularyCaption1 = R.string.vocabularyCaption1;
    public static int vocabularyCaption2 = R.string.vocabularyCaption2;
    public static int vocabularyCaption3 = R.string.vocabularyCaption3;
    public static int vocabularyCaption4 = R.string.vocabularyCaption4;
    public static int vocabularyCaption5 = R.string.vocabularyCaption5;
    public static int vocabularyCaptionJa1 = R.string.vocabularyCaptionJa1;
    public static int vocabularyCaptionJa2 = R.string.vocabularyCaptionJa2;
    public static int vocabularyCaptionJa3 = R.string.vocabularyCaptionJa3;
    public static int vocabularyCaptionJa4 = R.string.vocabularyCaptionJa4;
    public static int vocabularyCaptionJa5 = R.string.vocabularyCaptionJa5;
    public static int vocabularyDone = R.string.vocabularyDone;
    public static int btn_next = R.string.btn_next;
    public static int feedbackQuestion = R.array.feedbackQuestion;
}
