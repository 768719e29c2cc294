/*
 * Maps variation names to a pair of attribute ids, a first-text id and a second-text id, and
 * resolves them against a Context. Unknown names fall back to the default entry. The table is
 * built once in a static initializer and only read afterwards. The class also starts the variation
 * screen through an intent carrying the variation, course and lesson UUIDs.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import common.IntentFactory;

import java.util.HashMap;
import java.util.Map;

import app.logging2.ErrorReporter;

import app.resources.Ids;

public class VariationUtils {

    private static ErrorReporter log = new ErrorReporter("VariationsUiUtils");

    /**
     * Keys are exact, case-sensitive variation names. Entries are never replaced after class
     * loading, since only the static block writes to this private map.
     */
    private static final Map<String, VariationEntry> variationsByName = new HashMap<>();

    static {
        // Each call pairs a name with its first-text and second-text ids. A name added twice would
        // keep only the later entry, because HashMap.put replaces the value.
        variationsByName.put("business", new VariationEntry(Ids.colorTextinverse, Ids.colorTextSecondaryinverse));
        variationsByName.put("general", new VariationEntry(Ids.colorTextinverse2, Ids.colorTextSecondaryinverse2));
        variationsByName.put("life_abroad", new VariationEntry(Ids.colorTextinverse3, Ids.colorTextSecondaryinverse3));
        variationsByName.put("medical", new VariationEntry(Ids.colorTextinverse4, Ids.colorTextSecondaryinverse4));
        variationsByName.put("toefl", new VariationEntry(Ids.colorTextinverse5, Ids.colorTextSecondaryinverse5));
        variationsByName.put("toeic", new VariationEntry(Ids.colorTextinverse6, Ids.colorTextSecondaryinverse6));
        variationsByName.put("travel", new VariationEntry(Ids.colorTextinverse7, Ids.colorTextSecondaryinverse7));
        variationsByName.put("weekend_in_paris", new VariationEntry(Ids.colorTextinverse8, Ids.colorTextSecondaryinverse8));
        variationsByName.put("football", new VariationEntry(Ids.colorTextinverse9, Ids.colorTextSecondaryinverse9));
        variationsByName.put("holiday_in_spain", new VariationEntry(Ids.colorTextinverse10, Ids.colorTextSecondaryinverse10));
        variationsByName.put("junior_1000", new VariationEntry(Ids.colorTextinverse11, Ids.colorTextSecondaryinverse11));
        variationsByName.put("love", new VariationEntry(Ids.colorTextinverse12, Ids.colorTextSecondaryinverse12));

        // The default key is the fallback for every unknown name in both lookups below. Without
        // it, resolveResourceId and getVariationEntry would both return null for unknown names.
        variationsByName.put("default", new VariationEntry(Ids.colorTextinverse13, Ids.colorTextSecondaryinverse13));
        variationsByName.put("animals", new VariationEntry(Ids.colorTextinverse14, Ids.colorTextSecondaryinverse14));
        variationsByName.put("clothes", new VariationEntry(Ids.colorTextinverse15, Ids.colorTextSecondaryinverse15));
        variationsByName.put("colours", new VariationEntry(Ids.colorTextinverse16, Ids.colorTextSecondaryinverse16));
        variationsByName.put("debate", new VariationEntry(Ids.colorTextinverse17, Ids.colorTextSecondaryinverse17));
        variationsByName.put("emotions", new VariationEntry(Ids.colorTextinverse18, Ids.colorTextSecondaryinverse18));
        variationsByName.put("environment", new VariationEntry(Ids.colorTextinverse19, Ids.colorTextSecondaryinverse19));
        variationsByName.put("fruits", new VariationEntry(Ids.colorTextinverse20, Ids.colorTextSecondaryinverse20));
        variationsByName.put("health", new VariationEntry(Ids.colorTextinverse21, Ids.colorTextSecondaryinverse21));
        variationsByName.put("house", new VariationEntry(Ids.colorTextinverse22, Ids.colorTextSecondaryinverse22));
        variationsByName.put("human_body", new VariationEntry(Ids.colorTextinverse23, Ids.colorTextSecondaryinverse23));
        variationsByName.put("leisure", new VariationEntry(Ids.colorTextinverse24, Ids.colorTextSecondaryinverse24));
        variationsByName.put("nutrition", new VariationEntry(Ids.colorTextinverse25, Ids.colorTextSecondaryinverse25));
        variationsByName.put("taxi", new VariationEntry(Ids.colorTextinverse26, Ids.colorTextSecondaryinverse26));
        variationsByName.put("technology", new VariationEntry(Ids.colorTextinverse27, Ids.colorTextSecondaryinverse27));
        variationsByName.put("weather", new VariationEntry(Ids.colorTextinverse28, Ids.colorTextSecondaryinverse28));

        variationsByName.put("lesson", new VariationEntry(Ids.colorTextinverse29, Ids.colorTextSecondaryinverse29));
        variationsByName.put("beauty", new VariationEntry(Ids.colorTextinverse30, Ids.colorTextSecondaryinverse30));
        variationsByName.put("business_mail", new VariationEntry(Ids.colorTextinverse31, Ids.colorTextSecondaryinverse31));
        variationsByName.put("common_errors", new VariationEntry(Ids.colorTextinverse32, Ids.colorTextSecondaryinverse32));
        variationsByName.put("ffriends", new VariationEntry(Ids.colorTextinverse33, Ids.colorTextSecondaryinverse33));
        variationsByName.put("idioms", new VariationEntry(Ids.colorTextinverse34, Ids.colorTextSecondaryinverse34));
        variationsByName.put("law", new VariationEntry(Ids.colorTextinverse35, Ids.colorTextSecondaryinverse35));
        variationsByName.put("proverbs", new VariationEntry(Ids.colorTextinverse36, Ids.colorTextSecondaryinverse36));
        variationsByName.put("quotes", new VariationEntry(Ids.colorTextinverse37, Ids.colorTextSecondaryinverse37));
        variationsByName.put("selectivo", new VariationEntry(Ids.colorTextinverse38, Ids.colorTextSecondaryinverse38));
        variationsByName.put("sports_summer", new VariationEntry(Ids.colorTextinverse39, Ids.colorTextSecondaryinverse39));
        variationsByName.put("sports_winter", new VariationEntry(Ids.colorTextinverse40, Ids.colorTextSecondaryinverse40));
        variationsByName.put("wizard", new VariationEntry(Ids.colorTextinverse41, Ids.colorTextSecondaryinverse41));

        variationsByName.put("nyt", new VariationEntry(Ids.colorTextinverse42, Ids.colorTextSecondaryinverse42));
        variationsByName.put("news", new VariationEntry(Ids.colorTextinverse43, Ids.colorTextSecondaryinverse43));

        variationsByName.put("democracy_ua", new VariationEntry(Ids.colorTextinverse44, Ids.colorTextinverse44));

        variationsByName.put("hiragana", new VariationEntry(Ids.colorTextinverse45, Ids.colorTextSecondaryinverse45));
        variationsByName.put("kanji", new VariationEntry(Ids.colorTextinverse46, Ids.colorTextSecondaryinverse46));
        variationsByName.put("katakana", new VariationEntry(Ids.colorTextinverse47, Ids.colorTextSecondaryinverse47));
        variationsByName.put("romaji_hiragana", new VariationEntry(Ids.colorTextinverse48, Ids.colorTextSecondaryinverse48));
        variationsByName.put("romaji_katakana", new VariationEntry(Ids.colorTextinverse49, Ids.colorTextSecondaryinverse49));

        variationsByName.put("hangeul", new VariationEntry(Ids.colorTextinverse50, Ids.colorTextSecondaryinverse50));

        variationsByName.put("ru_cyrillic", new VariationEntry(Ids.colorTextinverse51, Ids.colorTextSecondaryinverse51));

        variationsByName.put("cardinal_numbers", new VariationEntry(Ids.colorTextinverse52, Ids.colorTextSecondaryinverse52));

        variationsByName.put("ordinal_numbers", new VariationEntry(Ids.colorTextinverse53, Ids.colorTextSecondaryinverse53));

        variationsByName.put("personal_life", new VariationEntry(Ids.colorTextinverse54, Ids.colorTextSecondaryinverse54));

        variationsByName.put("time_date", new VariationEntry(Ids.colorTextinverse55, Ids.colorTextSecondaryinverse55));

        variationsByName.put("science", new VariationEntry(Ids.colorTextinverse56, Ids.colorTextSecondaryinverse56));

        variationsByName.put("groceries", new VariationEntry(Ids.colorTextinverse57, Ids.colorTextSecondaryinverse57));
    }

    /**
     * Looks up the entry for variation, or the default entry, and resolves its second-text id when
     * isSecondText is true or its first-text id otherwise, using the given context. A null name
     * also falls back, because HashMap.get accepts null keys. The null return is reachable only
     * when the default entry is missing, and the static table always adds it.
     */
    public static Integer resolveResourceId(Context context, String variation, boolean isSecondText) {
        VariationEntry variationEntry = variationsByName.get(variation);
        if (variationEntry == null) {
            variationEntry = variationsByName.get("default");
        }

        if (variationEntry != null) {
            return isSecondText ? variationEntry.getSecondText(context) : variationEntry.getFirstText(context);
        }

        return null;
    }

    /**
     * Uses the same lookup and fallback as resolveResourceId, but returns the entry unresolved, so
     * callers can resolve either id later against any context.
     */
    public static VariationEntry getVariationEntry(String variation) {
        VariationEntry variationEntry = variationsByName.get(variation);
        if (variationEntry == null) {
            variationEntry = variationsByName.get("default");
        }

        return variationEntry;
    }

    /**
     * Creates the intent from the target activity's class name through IntentFactory.createIntent
     * and adds the three UUIDs as extras under fixed keys. The receiving screen must read those
     * same keys. The values are passed as given, null included.
     */
    public static void startVariationActivity(Context context, String variationUuid, String lessonUuid, String currentCourseUuid) {
        Intent intent = IntentFactory.createIntent(context, "io.selvotra.android.variations.activity.VariationActivityV2");
        intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VARIATION_UUID", variationUuid);
        intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID", currentCourseUuid);
        intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_LESSON_UUID", lessonUuid);
        context.startActivity(intent);
    }

    /**
     * An immutable pair of ids. The constructor is private, so entries come only from this class's
     * table.
     */
    public static class VariationEntry {
        private final int firstTextId;
        private final int secondTextId;

        /**
         * Passes the stored first id and the context to UiUtils.resolveAttributeResourceId and
         * returns its result. Nothing is cached, so each call resolves again.
         */
        public int getFirstText(Context context) {
            return UiUtils.resolveAttributeResourceId(context, firstTextId);
        }

        /**
         * Does the same as getFirstText, for the second id.
         */
        public int getSecondText(Context context) {
            return UiUtils.resolveAttributeResourceId(context, secondTextId);
        }

        private VariationEntry(int firstTextId, int secondTextId) {
            this.firstTextId = firstTextId;
            this.secondTextId = secondTextId;
        }
    }
}
