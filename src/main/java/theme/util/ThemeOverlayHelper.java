/*
 * Builds a Context carrying a theme overlay read from a view's attributes. createThemedContext
 * reads the overlay resource; if none is set, or the context is already a ContextThemeWrapper with
 * that theme, the context is returned unchanged. Otherwise it wraps the context, applies any
 * styles named by extraAttrs, and then applies the view's android theme or app theme attribute
 * last, so that one overrides the rest. wrapContext does the same with no extra attributes.
 */
package theme.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import app.res2.AttrIds;

import compatres.ThemeAttrs;

public class ThemeOverlayHelper {
    /**
     * The order matters: getThemeResId reads the android theme from index 0 and the app theme from
     * index 1.
     */
    private static final int[] themeAttrs = new int[]{android.R.attr.theme, ThemeAttrs.theme};

    private static final int[] appCompatAttrs = new int[]{AttrIds.themeOverlay};

    private static int getThemeResId(@NonNull Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, themeAttrs);
        int androidThemeResId = typedArray.getResourceId(0, 0);
        int appThemeResId = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        // When both are set the android theme wins; when neither is set the result is 0.
        if (androidThemeResId != 0) {
            return androidThemeResId;
        }
        return appThemeResId;
    }

    @NonNull
    private static int[] getResourceIds(@NonNull Context context, AttributeSet attributeSet, @NonNull int[] attrs, int defStyleAttr, int defStyleRes) {
        int index = 0;
        // Each requested attribute gets one entry, 0 when unset; an empty attrs array skips
        // obtainStyledAttributes and returns an empty array.
        int[] resourceIds = new int[attrs.length];
        if (attrs.length > 0) {
            TypedArray typedArr = context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes);
            while (index < attrs.length) {
                resourceIds[index] = typedArr.getResourceId(index, 0);
                index++;
            }
            typedArr.recycle();
        }
        return resourceIds;
    }

    private static int getFirstResourceId(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Index 0 is always present because appCompatAttrs holds exactly one attribute.
        return getResourceIds(context, attributeSet, appCompatAttrs, defStyleAttr, defStyleRes)[0];
    }

    @NonNull
    public static Context wrapContext(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        return createThemedContext(context, attributeSet, defStyleAttr, defStyleRes, new int[0]);
    }

    @NonNull
    public static Context createThemedContext(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, @NonNull int[] extraAttrs) {
        int firstResourceId = getFirstResourceId(context, attributeSet, defStyleAttr, defStyleRes);
        boolean isThemeWrapper = context instanceof ContextThemeWrapper;
        // Already wrapped with the same overlay: nothing to do.
        boolean needsWrap = !isThemeWrapper || ((ContextThemeWrapper) context).getThemeResId() != firstResourceId;
        if (firstResourceId == 0 || !needsWrap) {
            return context;
        }
        Context themedContext = new ContextThemeWrapper(context, firstResourceId);
        // Extra attributes are resolved against the original context, not the wrapped one.
        int[] resourceIds = getResourceIds(context, attributeSet, extraAttrs, defStyleAttr, defStyleRes);
        for (int styleResId : resourceIds) {
            if (styleResId != 0) {
                // Applying with force true makes these styles overwrite values the overlay already
                // set.
                themedContext.getTheme().applyStyle(styleResId, true);
            }
        }
        // Applied after the extra styles, so on any conflict the view's own theme attribute wins.
        int themeResId = getThemeResId(context, attributeSet);
        if (themeResId != 0) {
            themedContext.getTheme().applyStyle(themeResId, true);
        }
        return themedContext;
    }
}
