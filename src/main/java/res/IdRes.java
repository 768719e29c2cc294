package res;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class IdRes {
    public static int feedbackInput = R.id.feedbackInput;
    public static int feedbackInputContainer = R.id.feedbackInputContainer;
    public static int recyclerView = R.id.recyclerView;
    public static int sendButton = R.id.sendButton;
    public static int tabTitle = R.id.tabTitle;
    public static int webView = R.id.webView;
}
