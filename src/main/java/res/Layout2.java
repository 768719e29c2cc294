package res;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Layout2 {
    public static int deckSummary = R.layout.deck_summary;
    public static int frame = R.layout.frame;
    public static int frameContainer = R.layout.frame_container;
    public static int label = R.layout.label;
    public static int linear = R.layout.linear;
    public static int linearImageText = R.layout.linear_image_text;
    public static int recyclerFrame = R.layout.recycler_frame;
    public static int scrollCard = R.layout.scroll_card;
    public static int scrollTwoText = R.layout.scroll_two_text;
    public static int story = R.layout.story;
    public static int textView = R.layout.text_view;
    public static int threeText = R.layout.three_text;
}
