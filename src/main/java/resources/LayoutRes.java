package resources;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class LayoutRes {
    public static int activity_article_exercise = R.layout.activity_article_exercise;
}
