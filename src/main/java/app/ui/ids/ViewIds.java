package app.ui.ids;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ViewIds {
    public static int primary_button = R.id.primary_button;
    public static int secondary_button = R.id.secondary_button;
    public static int title = R.id.title;
}
