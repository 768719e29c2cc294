package shared.client.android.exercise;

import io.selvotra.android.R;

/**
 * The layout ids that the older exercise screens read from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class ExerciseLayoutIds {
    public static int activity_linguistica_exercise = R.layout.activity_linguistica_exercise;
}
