package app.resources;

import io.selvotra.android.R;

/**
 * The style ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class AppThemeIds {
    public static int alertDialogTheme = R.style.alertDialogTheme;
    public static int bottomSheetTheme = R.style.bottomSheetTheme;
    public static int darkTheme = R.style.darkTheme;
    public static int dialogAnimation = R.style.dialogAnimation;
    public static int dialogTheme = R.style.dialogTheme;
    public static int hintStyle = R.style.hintStyle;
    public static int lightTheme = R.style.lightTheme;
    public static int reverseHintStyle = R.style.reverseHintStyle;
    public static int reverseWordStyle = R.style.reverseWordStyle;
    public static int textAppearance = R.style.textAppearance;
    public static int themeDark = R.style.themeDark;
    public static int themeLight = R.style.themeLight;
    public static int timePickerTheme = R.style.timePickerTheme;
    public static int wordStyle = R.style.wordStyle;
}
