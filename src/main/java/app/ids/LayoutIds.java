/*
 * Holds layout resource ids as public static int fields for other code to read. The first group
 * stores fixed numeric values, while the second group copies constants from the generated R.layout
 * class, so those follow the resource build. None of the fields is final, so any code can reassign
 * them at run time, and later readers see the new value.
 */
package app.ids;

import io.selvotra.android.R;

public final class LayoutIds {
    /**
     * These values are literal numbers rather than R references, so they are not tied to the
     * generated resource table and keep their value if resources are renumbered.
     */
    public static int layoutIdA = 2131558878;
    public static int layoutIdB = 2131558879;
    public static int layoutIdLowerA = 2131558431;
    public static int layoutIdLowerB = 2131558432;
    public static int layoutIdLowerC = 2131558442;
    public static int layoutIdLowerD = 2131558453;
    public static int layoutIdLowerE = 2131558457;
    public static int layoutIdLowerF = 2131558458;
    public static int layoutIdLowerG = 2131558463;
    public static int layoutIdLowerH = 2131558478;
    public static int layoutIdLowerI = 2131558489;
    public static int layoutIdLowerJ = 2131558498;
    public static int layoutIdLowerK = 2131558503;
    public static int layoutIdLowerL = 2131558514;
    public static int layoutIdLowerM = 2131558515;
    public static int layoutIdLowerN = 2131558516;
    public static int layoutIdLowerO = 2131558517;
    public static int layoutIdLowerP = 2131558518;
    public static int layoutIdLowerQ = 2131558519;
    public static int layoutIdLowerR = 2131558592;
    public static int layoutIdLowerS = 2131558628;
    public static int layoutIdLowerT = 2131558675;
    public static int layoutIdLowerU = 2131558710;
    public static int layoutIdLowerV = 2131558718;
    public static int layoutIdLowerW = 2131558852;
    public static int layoutIdLowerX = 2131558873;
    public static int layoutIdLowerY = 2131558874;
    public static int layoutIdLowerZ = 2131558877;

    /**
     * Each of these fields is set once, when the class is initialized, from the matching R.layout
     * constant.
     */
    public static int cardText = R.layout.card_text;
    public static int editorLesson = R.layout.editor_lesson;
    public static int historyGraph = R.layout.history_graph;
    public static int historyItem = R.layout.history_item;
    public static int imageToolbar = R.layout.image_toolbar;
    public static int learnedWords = R.layout.learned_words;
    public static int progressStats = R.layout.progress_stats;
    public static int progressSummary = R.layout.progress_summary;
    public static int recyclerToolbar = R.layout.recycler_toolbar;
    public static int scrollText = R.layout.scroll_text;
    public static int searchScreen = R.layout.search_screen;
    public static int viewPagerToolbar = R.layout.view_pager_toolbar;
    public static int vocabulary = R.layout.vocabulary;
}
