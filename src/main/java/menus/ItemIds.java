package menus;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ItemIds {
    public static int disableKeyboard = R.id.disableKeyboard;
    public static int enableKeyboard = R.id.enableKeyboard;
}
