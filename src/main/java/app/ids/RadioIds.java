package app.ids;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class RadioIds {
    public static int speedMedium = R.id.speedMedium;
    public static int speedSlow = R.id.speedSlow;
    public static int themeAutomatic = R.id.themeAutomatic;
    public static int themeDark = R.id.themeDark;
    public static int themeLight = R.id.themeLight;
}
