package texts;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int exitDialogNegative = R.string.exitDialogNegative;
    public static int exitDialogPositive = R.string.exitDialogPositive;
    public static int exitDialogText = R.string.exitDialogText;
    public static int exitDialogTitle = R.string.exitDialogTitle;
    public static int generalError = R.string.generalError;
    public static int keyboardDisabledTooltip = R.string.keyboardDisabledTooltip;
    public static int keyboardEnabledTooltip = R.string.keyboardEnabledTooltip;
    public static int levelAdvanced = R.string.levelAdvanced;
    public static int levelBeginner = R.string.levelBeginner;
    public static int levelIntermediate = R.string.levelIntermediate;
    public static int noExercisesError = R.string.noExercisesError;
}
