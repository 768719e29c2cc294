package shared.client.android.exercise;

import io.selvotra.android.R;

/**
 * The drawable ids that the older exercise screens read from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class ExerciseDrawableIds {
    public static int ic_play_button = R.drawable.ic_play_button;
    public static int ic_play_button_unavailable = R.drawable.ic_play_button_unavailable;
    public static int ic_pause_button = R.drawable.ic_pause_button;
    public static int ic_incorrect_cross = R.drawable.ic_incorrect_cross;
}
