package io.selvotra.android.exercise.module.res.ids;

import io.selvotra.android.R;

/**
 * The view ids that the older exercise screens read from this holder, copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class ExerciseViewIds {
    public static int title = R.id.title;
    public static int text = R.id.text;
    public static int primaryButton = R.id.primaryButton;
    public static int secondaryButton = R.id.secondaryButton;
    public static int icon = R.id.icon;
}
