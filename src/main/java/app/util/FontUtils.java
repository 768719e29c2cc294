/*
 * Creates a platform Font.Builder that loads its font from the given resource id.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.fonts.Font;

public final class FontUtils {
    public static Font.Builder createFontBuilder(Resources res, int resId) {
        return new Font.Builder(res, resId);
    }

}
