package app.resources;

import io.selvotra.android.R;

/**
 * The theme attribute ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class AttrIds {
    public static int formTextColor = R.attr.formTextColor;
    public static int hub_icon_cues = R.attr.hub_icon_cues;
    public static int hub_icon_custom_decks = R.attr.hub_icon_custom_decks;
    public static int hub_icon_how_to_use = R.attr.hub_icon_how_to_use;
    public static int hub_icon_learning_plan = R.attr.hub_icon_learning_plan;
    public static int hub_icon_schools_business = R.attr.hub_icon_schools_business;
    public static int hub_icon_widget = R.attr.hub_icon_widget;
    public static int hub_icon_wordlist_update = R.attr.hub_icon_wordlist_update;
}
