/*
 * Each field mirrors the R.string entry of the same name and keeps its spelling, so snake_case and
 * camelCase names sit side by side, as in error_login_failed and dailyGoalLabel. The typeOne,
 * typeTwo and typeThree groups hold numbered title and description pairs: indices 0 to 4 for
 * typeOne and typeTwo, and 0 to 1 for typeThree. Each title has a description with the same index,
 * but each index is a separate field and no array links them.
 */
package res;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int literal_translation_label = R.string.literal_translation_label;
    public static int dailyGoalLabel = R.string.dailyGoalLabel;
    public static int doorslamVariationInfo = R.string.doorslamVariationInfo;
    /**
     * The five error ids are separate strings, from a deletion in progress to a failed
     * registration; choosing among them is left to the reader of this holder.
     */
    public static int error_account_deletion_in_progress = R.string.error_account_deletion_in_progress;
    public static int error_duplicate_email = R.string.error_duplicate_email;
    public static int error_invalid_credentials = R.string.error_invalid_credentials;
    public static int error_login_failed = R.string.error_login_failed;
    public static int error_registration_failed = R.string.error_registration_failed;
    public static int feedbackSent = R.string.feedbackSent;
    public static int grammarAdvanced = R.string.grammarAdvanced;
    public static int grammarBeginner = R.string.grammarBeginner;
    public static int grammarIntermediate = R.string.grammarIntermediate;
    public static int interface_language = R.string.interface_language;
    public static int levelAdvanced = R.string.levelAdvanced;
    public static int levelBeginner = R.string.levelBeginner;
    public static int levelIntermediate = R.string.levelIntermediate;
    public static int recommendedGoalTooltip = R.string.recommendedGoalTooltip;
    public static int revealDelayTooltipText = R.string.revealDelayTooltipText;
    public static int secondCardEnterText = R.string.secondCardEnterText;
    /**
     * An R.string id, so what it yields at run time is a string, even though the name speaks of a
     * position; the same holds for thirdCardPopupPosition.
     */
    public static int secondCardPopupPosition = R.string.secondCardPopupPosition;
    public static int secondCardPopupText = R.string.secondCardPopupText;
    public static int thirdCardEnterText = R.string.thirdCardEnterText;
    public static int thirdCardPopupPosition = R.string.thirdCardPopupPosition;
    public static int thirdCardPopupText = R.string.thirdCardPopupText;
    /**
     * Index 0 of five; the matching title is typeOneTitle0, and indices run to 4.
     */
    public static int typeOneDescription0 = R.string.typeOneDescription0;
    public static int typeOneDescription1 = R.string.typeOneDescription1;
    public static int typeOneDescription2 = R.string.typeOneDescription2;
    public static int typeOneDescription3 = R.string.typeOneDescription3;
    public static int typeOneDescription4 = R.string.typeOneDescription4;
    public static int typeOneTitle0 = R.string.typeOneTitle0;
    public static int typeOneTitle1 = R.string.typeOneTitle1;
    public static int typeOneTitle2 = R.string.typeOneTitle2;
    public static int typeOneTitle3 = R.string.typeOneTitle3;
    public static int typeOneTitle4 = R.string.typeOneTitle4;
    /**
     * The typeThree group stops at index 1, so an index of 2 or more has no field here.
     */
    public static int typeThreeDescription0 = R.string.typeThreeDescription0;
    public static int typeThreeDescription1 = R.string.typeThreeDescription1;
    public static int typeThreeTitle0 = R.string.typeThreeTitle0;
    public static int typeThreeTitle1 = R.string.typeThreeTitle1;
    /**
     * Five description and title pairs, indices 0 to 4, the same count as typeOne.
     */
    public static int typeTwoDescription0 = R.string.typeTwoDescription0;
    public static int typeTwoDescription1 = R.string.typeTwoDescription1;
    public static int typeTwoDescription2 = R.string.typeTwoDescription2;
    public static int typeTwoDescription3 = R.string.typeTwoDescription3;
    public static int typeTwoDescription4 = R.string.typeTwoDescription4;
    public static int typeTwoTitle0 = R.string.typeTwoTitle0;
    public static int typeTwoTitle1 = R.string.typeTwoTitle1;
    public static int typeTwoTitle2 = R.string.typeTwoTitle2;
    public static int typeTwoTitle3 = R.string.typeTwoTitle3;
    public static int typeTwoTitle4 = R.string.typeTwoTitle4;
}
