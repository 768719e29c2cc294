/*
 * Turns language tags into Locales and applies the active course's source language to app
 * resources. parseLocaleWithRegion is the parser behind the other parsing methods. applyLocale
 * rewrites the resources configuration and the process default locale, while applyThemeLocale sets
 * an override on a ContextThemeWrapper. Both do nothing when no course is active.
 */
package io.selvotra.android.business.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import io.selvotra.android.business.data.AccountManager;
import app.data.Course;
import app.logging2.ErrorReporter;

public class LocaleManager {
    private static ErrorReporter log = new ErrorReporter("LocaleManager");

    /**
     * Copies the device-wide locale list in order from the system resources, not from any app
     * context.
     */
    public static List<Locale> getSystemLocales() {
        LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        List<Locale> localeList = new ArrayList<>();
        for (int i = 0; i < locales.size(); i++) {
            localeList.add(locales.get(i));
        }
        return localeList;
    }

    public static Locale parseLocale(String localeTag) {
        return parseLocaleWithRegion(localeTag, null);
    }

    /**
     * Splits at the first hyphen only: "pt-BR" gives language pt with region BR, and "zh-Hans" and
     * "zh-Hant" map to the simplified and traditional Chinese constants. A tag's own suffix
     * replaces the region argument, which is used only for tags without a hyphen. A null tag
     * throws.
     */
    public static Locale parseLocaleWithRegion(String localeTag, String region) {
        if (localeTag.contains("-")) {
            int i = localeTag.indexOf("-");
            String lang = localeTag.substring(0, i);
            region = localeTag.substring(i + 1);

            if (lang.equals("zh")) {
                if (region.equals("Hans")) {
                    return Locale.SIMPLIFIED_CHINESE;
                } else if (region.equals("Hant")) {
                    return Locale.TRADITIONAL_CHINESE;
                }
            }

            localeTag = lang;
        }

        if (!TextUtils.isEmpty(region)) {
            return new Locale(localeTag, region);
        }

        return new Locale(localeTag);
    }

    /**
     * Compares only language codes, so "en-US" and "en-GB" count as the same.
     */
    public static boolean isSameLanguage(String tag1, String tag2) {
        Locale l1 = parseLocale(tag1);
        Locale l2 = parseLocale(tag2);

        return l1.getLanguage().equals(l2.getLanguage());
    }

    @SuppressWarnings("deprecation")
    private static void updateResourcesLocale(Context ctx) {
        Course course = AccountManager.getInstance().getCourse();

        if (course != null) {
            try {
                Locale l = parseLocale(course.sourceLanguage);

                Configuration config = ctx.getResources().getConfiguration();

                // check if change was applied already
                if (Locale.getDefault().equals(l) && config.locale.equals(l)) {
                    // The check requires both the process default and this configuration to match;
                    // if either differs, both are reset below.
                    return;
                }

                // Changing the default locale affects the whole process, not only this context.
                Locale.setDefault(l);
                config.locale = l;
                ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
            } catch (IllegalStateException e) {
                log.captureExceptionHandled(e, true);
            }
        }
    }

    private static void updateThemeLocale(ContextThemeWrapper wrapper) {
        Course course = AccountManager.getInstance().getCourse();

        if (course != null) {
            try {
                Configuration configuration = new Configuration();
                configuration.locale = parseLocale(course.sourceLanguage);

                // The override must be applied before the wrapper's resources are first used;
                // otherwise the platform throws IllegalStateException, which is logged and ignored
                // here.
                wrapper.applyOverrideConfiguration(configuration);
            } catch (IllegalStateException e) {
                log.captureExceptionHandled(e, true);
            }
        }
    }

    public static void applyLocale(Context ctx) {
        updateResourcesLocale(ctx);
    }

    public static void applyThemeLocale(ContextThemeWrapper wrapper) {
        updateThemeLocale(wrapper);
    }
}
