/*
 * Holds one literal identifier and one copied from R.bool.
 */
package app.resources;

import io.selvotra.android.R;

/**
 * Resource identifiers.
 */

public final class Integers {
    public static int integerA = 2131034118;

    public static int isTablet = R.bool.isTablet;
}
