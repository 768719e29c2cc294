package res;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class LayoutRes {
    public static int activityFeedback = R.layout.activity_feedback;
    public static int activityHtmlViewer = R.layout.activity_html_viewer;
    public static int diacriticsButton = R.layout.diacritics_button;
    public static int diacriticsRow = R.layout.diacritics_row;
    public static int grammarTab = R.layout.grammar_tab;
    public static int grammarTipsFragment = R.layout.grammar_tips_fragment;
}
