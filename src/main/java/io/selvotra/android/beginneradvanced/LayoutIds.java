package io.selvotra.android.beginneradvanced;

import io.selvotra.android.R;

/**
 * The layout ids that the beginner/advanced question reads from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
final class LayoutIds {
    static int activity_beginner_advanced_ask = R.layout.activity_beginner_advanced_ask;
}
