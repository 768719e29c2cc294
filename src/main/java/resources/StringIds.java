/*
 * Holds string resource ids, each copied from the R.string entry of the same name when the class
 * is first initialized, for callers that want an R.string value. Another class named StringIds in
 * the shared package holds different entries, so importing the wrong one shows up as a missing
 * name when compiling.
 */
package resources;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int BACK = R.string.BACK;
    public static int CLOSE = R.string.CLOSE;
    public static int add_text_message = R.string.add_text_message;
    public static int add_text_title = R.string.add_text_title;
    public static int confirm_negative_action = R.string.confirm_negative_action;
    public static int confirm_positive_action = R.string.confirm_positive_action;
    public static int confusionStartDescription = R.string.confusionStartDescription;
    public static int continueText = R.string.continueText;
    public static int discard_confirm_text = R.string.discard_confirm_text;
    public static int discard_confirm_title = R.string.discard_confirm_title;
    public static int languageLabel = R.string.languageLabel;
    /**
     * The learnedWords fields are listed alphabetically, not in the order of the spans their names
     * give: Days15To30 comes before Days1To3, Days90Plus after Days8To14, and Minutes60Less last,
     * so code that picks one by elapsed time cannot go by field order.
     */
    public static int learnedWordsDays15To30 = R.string.learnedWordsDays15To30;
    public static int learnedWordsDays1To3 = R.string.learnedWordsDays1To3;
    public static int learnedWordsDays31To90 = R.string.learnedWordsDays31To90;
    public static int learnedWordsDays4To7 = R.string.learnedWordsDays4To7;
    public static int learnedWordsDays8To14 = R.string.learnedWordsDays8To14;
    public static int learnedWordsDays90Plus = R.string.learnedWordsDays90Plus;
    public static int learnedWordsHours1To24 = R.string.learnedWordsHours1To24;
    public static int learnedWordsMinutes60Less = R.string.learnedWordsMinutes60Less;
    /**
     * Five numbered title and subtitle pairs; the digit is part of each R.string name, not a
     * value, so a caller holding an index has to map it to a field itself.
     */
    public static int paywallFeature1Subtitle = R.string.paywallFeature1Subtitle;
    public static int paywallFeature1Title = R.string.paywallFeature1Title;
    public static int paywallFeature2Subtitle = R.string.paywallFeature2Subtitle;
    public static int paywallFeature2Title = R.string.paywallFeature2Title;
    public static int paywallFeature3Subtitle = R.string.paywallFeature3Subtitle;
    public static int paywallFeature3Title = R.string.paywallFeature3Title;
    public static int paywallFeature4Subtitle = R.string.paywallFeature4Subtitle;
    public static int paywallFeature4Title = R.string.paywallFeature4Title;
    public static int paywallFeature5Subtitle = R.string.paywallFeature5Subtitle;
    public static int paywallFeature5Title = R.string.paywallFeature5Title;
    /**
     * sectionEnd1 to 5 and sectionStart1 to 5 likewise carry their number only in the name.
     */
    public static int sectionEnd1 = R.string.sectionEnd1;
    public static int sectionEnd2 = R.string.sectionEnd2;
    public static int sectionEnd3 = R.string.sectionEnd3;
    public static int sectionEnd4 = R.string.sectionEnd4;
    public static int sectionEnd5 = R.string.sectionEnd5;
    public static int sectionStart1 = R.string.sectionStart1;
    public static int sectionStart2 = R.string.sectionStart2;
    public static int sectionStart3 = R.string.sectionStart3;
    public static int sectionStart4 = R.string.sectionStart4;
    public static int sectionStart5 = R.string.sectionStart5;
    public static int text_input_minimum_hint = R.string.text_input_minimum_hint;
    /**
     * voiceInputError, voiceInputErrorFirst and voiceInputRetryLimit are three separate R.string
     * entries.
     */
    public static int voiceInputError = R.string.voiceInputError;
    public static int voiceInputErrorFirst = R.string.voiceInputErrorFirst;
    public static int voiceInputRetryLimit = R.string.voiceInputRetryLimit;
}
