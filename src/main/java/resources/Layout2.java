package resources;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Layout2 {
    public static int H = R.layout.h;
    public static int Q = R.layout.q;
    public static int S = R.layout.s;
    public static int U = R.layout.section_title;
    public static int m = R.layout.m;
    public static int r = R.layout.r;
    public static int u = R.layout.u;
    public static int v = R.layout.v;
}
