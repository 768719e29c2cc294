package resources;

import io.selvotra.android.R;

/**
 * The animation ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Anims {
    public static int voiceInputAnimation = R.anim.voiceInputAnimation;
}
