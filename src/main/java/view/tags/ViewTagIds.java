package view.tags;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ViewTagIds {
    public static int booleanFlag = R.id.booleanFlag;
    public static int disposableHolder = R.id.disposableHolder;
}
