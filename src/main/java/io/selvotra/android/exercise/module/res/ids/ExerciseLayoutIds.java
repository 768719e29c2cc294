package io.selvotra.android.exercise.module.res.ids;

import io.selvotra.android.R;

/**
 * The layout ids that the older exercise screens read from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class ExerciseLayoutIds {
    public static int activity_exercise_limit_doorslam = R.layout.activity_exercise_limit_doorslam;
}
