package io.selvotra.android.beginneradvanced;

import io.selvotra.android.R;

/**
 * The view ids that the beginner/advanced question reads from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
final class ViewIds {
    static int primaryButton = R.id.primaryButton;
    static int secondaryButton = R.id.secondaryButton;
    static int title = R.id.title;
    static int text = R.id.text;
    static int icon = R.id.icon;
}
