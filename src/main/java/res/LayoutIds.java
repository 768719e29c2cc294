package res;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class LayoutIds {
    public static int checkBoxItem = R.layout.check_box_item;
    public static int deckItem = R.layout.deck_item;
    public static int deckSettings = R.layout.deck_settings;
    public static int doorslam = R.layout.doorslam;
    public static int frame = R.layout.frame;
    public static int imageItem = R.layout.image_item;
    public static int listScreen = R.layout.list_screen;
    public static int twoTextItem = R.layout.two_text_item;
    public static int usage_translation_item = R.layout.usage_translation_item;
}
