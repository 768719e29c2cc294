package io.selvotra.android.base.utils;

import app.util.CountryLayouts;

/**
 * The flag shown beside a language: the icon id's when one is given, else the language's.
 */
public final class FlagUtils {

    private FlagUtils() {
    }

    public static Integer getFlagResource(String iconId, String language) {
        String code = iconId != null ? iconId : language;
        if (code == null) {
            return null;
        }
        return CountryLayouts.Companion.layoutFor(code).getLayoutCode();
    }
}
