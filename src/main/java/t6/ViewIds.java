package t6;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ViewIds {
    public static int textView = R.id.textView;
    public static int translationView = R.id.translationView;
    public static int visualTextView = R.id.visualTextView;
}
