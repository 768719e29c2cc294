package resources;

import io.selvotra.android.R;

/**
 * The drawable ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class RegistrationIconIds {
    public static int audioAvailable = R.drawable.audioAvailable;
    public static int audioNotAvailable = R.drawable.audioNotAvailable;
    public static int audioPlaying = R.drawable.audioPlaying;
}
