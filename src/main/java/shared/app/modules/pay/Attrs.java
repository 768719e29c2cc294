package shared.app.modules.pay;

import io.selvotra.android.R;

/**
 * The theme attributes that the older trial screens read from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class Attrs {
    public static int illustration_selvotra_unlimited = R.attr.illustration_selvotra_unlimited;
    public static int illustration_challenges = R.attr.illustration_challenges;
    public static int illustration_new = R.attr.illustration_new;
}
