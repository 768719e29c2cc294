/*
 * Each field mirrors the R.id entry of the same name, so Id.title and R.id.title hold the same
 * int. Because the values are read at run time rather than inlined, Java code cannot use them as
 * switch case labels, and an assignment to one changes what every reader sees.
 */
package res;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Id {
    public static int bottomText = R.id.bottomText;
    /**
     * Holds the same value as Ids.caption, since both copy R.id.caption, so either holder reaches
     * the same view.
     */
    public static int caption = R.id.caption;
    public static int detailText = R.id.detailText;
    public static int easyDifficulty = R.id.easyDifficulty;
    public static int footer = R.id.footer;
    public static int hardDifficulty = R.id.hardDifficulty;
    public static int header = R.id.header;
    public static int heading = R.id.heading;
    public static int icon = R.id.icon;
    public static int image = R.id.image;
    public static int itemIcon = R.id.itemIcon;
    public static int itemTitle = R.id.itemTitle;
    public static int label = R.id.label;
    public static int list = R.id.list;
    public static int listSubtitle = R.id.listSubtitle;
    public static int message = R.id.message;
    public static int noteFirst = R.id.noteFirst;
    public static int noteSecond = R.id.noteSecond;
    public static int noteThird = R.id.noteThird;
    public static int overlay = R.id.overlay;
    public static int preview = R.id.preview;
    public static int progress = R.id.progress;
    public static int recycler = R.id.recycler;
    public static int secondRecycler = R.id.secondRecycler;
    public static int secondSwitcher = R.id.secondSwitcher;
    public static int seekbar = R.id.seekbar;
    /**
     * The four stat ids are listed alphabetically, so statFourth comes before statSecond; each is
     * its own R.id entry.
     */
    public static int statFirst = R.id.statFirst;
    public static int statFourth = R.id.statFourth;
    public static int statSecond = R.id.statSecond;
    public static int statThird = R.id.statThird;
    public static int storyIcon = R.id.storyIcon;
    public static int subtitle = R.id.subtitle;
    public static int summary = R.id.summary;
    public static int switcher = R.id.switcher;
    /**
     * Equal to Ids.title, since both copy R.id.title; ViewIds.titleText is a different id.
     */
    public static int title = R.id.title;
    public static int topText = R.id.topText;
}
