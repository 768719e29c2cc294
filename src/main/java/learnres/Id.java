package learnres;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Id {
    public static int card_menu = R.id.card_menu;
    public static int card_menu_group = R.id.card_menu_group;
}
