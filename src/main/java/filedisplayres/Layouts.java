package filedisplayres;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Layouts {
    public static int activityDisplayFile = R.layout.activity_display_file;
}
