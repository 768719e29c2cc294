package resources;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Id {
    public static int A1 = R.id.A1;
    public static int B = R.id.B;
    public static int B1 = R.id.B1;
    public static int C = R.id.C;
    public static int D = R.id.D;
    public static int D1 = R.id.D1;
    public static int K = R.id.K;
    public static int b0 = R.id.b0;
    public static int fragmentContainer = R.id.fragmentContainer;
    public static int g1 = R.id.g1;
    public static int j1 = R.id.j1;
    public static int o1 = R.id.o1;
    public static int q = R.id.q;
    public static int s = R.id.s;
}
