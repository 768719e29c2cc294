/*
 * Holds four literal integer identifiers and four copied from R.dimen; none of the R-backed fields
 * come from R.drawable, so those four name sizes, not images.
 */
package app.resources;

import io.selvotra.android.R;

/**
 * Resource identifiers.
 */

public final class Drawables {
    public static int drawableA = 2131165347;
    public static int drawableB = 2131165348;
    public static int drawableC = 2131166231;
    public static int drawableD = 2131166232;

    public static int diacriticButtonHeight = R.dimen.diacriticButtonHeight;
    public static int diacriticButtonWidth = R.dimen.diacriticButtonWidth;
    public static int pagerHeight = R.dimen.pagerHeight;
    public static int pagerHeightWithOffer = R.dimen.pagerHeightWithOffer;
}
