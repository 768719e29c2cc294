package io.selvotra.android.base;

import io.selvotra.android.R;

/**
 * The string ids of the beginner and advanced descriptions, copied from R when the class loads.
 * Both take the course's target language as "tl".
 */
public final class TextKeys {
    public static int BEGINNER_TEXT = R.string.beginner_text;
    public static int ADVANCED_TEXT = R.string.advanced_text;
}
