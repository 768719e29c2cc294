package io.selvotra.android.utils;

import android.content.Context;
import android.text.TextUtils;

import io.selvotra.android.business.data.DataProvider;

/**
 * Maps a course or category icon id (or, without one, a language code) to the app's drawable
 * named "icon_<id>"; null when the app has none.
 */
public final class CategoryIconMapper {
    private CategoryIconMapper() {
    }

    public static Integer getIconResource(String iconId, String language) {
        String key = !TextUtils.isEmpty(iconId) ? iconId : language;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Context context = DataProvider.getInstance().getContext();
        String name = "icon_" + key.toLowerCase(java.util.Locale.US).replaceAll("[^a-z0-9_]", "_");
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : null;
    }
}
