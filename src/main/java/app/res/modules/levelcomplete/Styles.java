package app.res.modules.levelcomplete;

import io.selvotra.android.R;

/**
 * The style ids that the older level-complete screen reads from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class Styles {
    public static int SelvotraThemeLevelComplete = R.style.SelvotraThemeLevelComplete;
    public static int SelvotraThemeCosmosLevelComplete = R.style.SelvotraThemeCosmosLevelComplete;
}
