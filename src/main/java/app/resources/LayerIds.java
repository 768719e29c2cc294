package app.resources;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class LayerIds {
    public static int bottomLayer = R.id.bottomLayer;
    public static int topLayer = R.id.topLayer;
}
