package io.selvotra.android.base;

import io.selvotra.android.R;

/**
 * The view ids that the older base screens read from this holder, copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class ViewIds {
    public static int primaryButton = R.id.primaryButton;
    public static int secondaryButton = R.id.secondaryButton;
    public static int title = R.id.title;
    public static int desc = R.id.desc;
    public static int icon = R.id.icon;
    public static int cardsText = R.id.cardsText;
    public static int correctText = R.id.correctText;
    public static int newText = R.id.newText;
    public static int container = R.id.container;
    public static int EMAIL = R.id.email;
    public static int REGISTER = R.id.register;
    public static int HINT = R.id.hint;
    public static int disclaimerUpsellText = R.id.disclaimerUpsellText;
}
