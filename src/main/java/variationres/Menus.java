package variationres;

import io.selvotra.android.R;

/**
 * The menu ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Menus {
    public static int variation_menu = R.menu.variation_menu;
}
