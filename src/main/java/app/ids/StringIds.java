package app.ids;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int voice_input_permission_denied = R.string.voice_input_permission_denied;
    public static int voice_input_permission_granted = R.string.voice_input_permission_granted;
}
