package registration.res;

import io.selvotra.android.R;

/**
 * The layout ids that the older registration screens read from this holder, copied from R when
 * the class loads. The fields are not final, so they are no compile-time constants.
 */
public final class Layouts {
    public static int activity_start_learning = R.layout.activity_start_learning;
}
