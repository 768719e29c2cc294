/*
 * Singleton holding two things: a fixed table from gender and plurality keys to a DrawableIds
 * resource id and an Ids gender value, and a cache of CourseIndex models keyed by course uuid.
 * getRuleInfo and getResId read the table. loadLanguageModel parses a course's grammar hints file
 * from JSON on the first request and serves later requests from the cache.
 */
package app.util;

import app.data.AnnotatedDbHelper;
import app.data.Course;
import app.logging2.ErrorReporter;
import app.resources.DrawableIds;
import app.resources.Ids;

import io.selvotra.android.business.model.CourseIndex;
import io.selvotra.android.business.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class PluralRulesCache {
    
    private static PluralRulesCache instance;

    private final ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());
    /**
     * Holds a model only for courses whose file path was set and read without an exception. A
     * stored null reads back as a miss, so that course is parsed again.
     */
    private final Map<String, CourseIndex> modelCache = new HashMap<>();
    /**
     * Filled once in the constructor with twelve keys and not changed afterwards.
     */
    private final Map<String, PluralRuleEntry> pluralRules = new HashMap<>();

    public static class PluralRuleEntry {
        
        final private int stringResId;
        /**
         * An Ids gender value, or 0 for the two masculine_feminine keys.
         */
        final private int ruleType;

        public PluralRuleEntry(int stringResId, int ruleType) {
            this.stringResId = stringResId;
            this.ruleType = ruleType;
        }

        public int getRuleType() {

            return this.ruleType;
        }

        /**
         * Returns the same value as getStringResId, through a static accessor.
         */
        static int readResId(PluralRuleEntry pluralRuleEntry) {
            return pluralRuleEntry.stringResId;
        }

        public int getStringResId() {

            return stringResId;
        }
    }

    private PluralRulesCache() {

        pluralRules.put("feminine_invariable_plurality", new PluralRuleEntry(DrawableIds.feminineInvariablePlurality, Ids.feminineGender));

        pluralRules.put("feminine_plural", new PluralRuleEntry(DrawableIds.femininePlural, Ids.feminineGender));

        pluralRules.put("feminine_singular", new PluralRuleEntry(DrawableIds.feminineSingular, Ids.feminineGender));

        pluralRules.put("feminine_neutral_plurality", new PluralRuleEntry(DrawableIds.feminineNeutralPlurality, Ids.neutralGender));

        pluralRules.put("masculine_feminine_plural", new PluralRuleEntry(DrawableIds.masculineFemininePlural, 0));

        pluralRules.put("masculine_feminine_singular", new PluralRuleEntry(DrawableIds.masculineFeminineSingular, 0));

        pluralRules.put("masculine_invariable_plurality", new PluralRuleEntry(DrawableIds.masculineInvariablePlurality, Ids.masculineGender));

        pluralRules.put("masculine_plural", new PluralRuleEntry(DrawableIds.masculinePlural, Ids.masculineGender));

        pluralRules.put("masculine_singular", new PluralRuleEntry(DrawableIds.masculineSingular, Ids.masculineGender));

        pluralRules.put("neutral_invariable_plurality", new PluralRuleEntry(DrawableIds.neutralInvariablePlurality, Ids.neutralGender));

        pluralRules.put("neutral_plural", new PluralRuleEntry(DrawableIds.neutralPlural, Ids.neutralGender));

        pluralRules.put("neutral_singular", new PluralRuleEntry(DrawableIds.neutralSingular, Ids.neutralGender));
    }

    /**
     * Builds the instance on the first call and returns that same instance afterwards, with no
     * locking.
     */
    public static PluralRulesCache getInstance() {
        PluralRulesCache pluralRulesCache;
        PluralRulesCache current = instance;
        if (current != null) {
            return current;
        }
        pluralRulesCache = new PluralRulesCache();

        instance = pluralRulesCache;
        return pluralRulesCache;
    }

    /**
     * Returns null for a key that is not in the table.
     */
    public PluralRuleEntry getRuleInfo(String key) {
        return this.pluralRules.get(key);
    }

    /**
     * Boxed so that an unknown key can return null instead of a resource id.
     */
    public Integer getResId(String key) {
        PluralRuleEntry pluralRuleEntry = this.pluralRules.get(key);
        if (pluralRuleEntry != null) {
            return Integer.valueOf(PluralRuleEntry.readResId(pluralRuleEntry));
        }
        return null;
    }

    public CourseIndex loadLanguageModel(Course course) {
        CourseIndex courseIndex;
        CourseIndex result = null;

        // A null course gives null without touching the cache.
        if (course == null) {
            return null;
        }

        CourseIndex cached = this.modelCache.get(course.uuid);
        if (cached != null) {
            result = cached;
        } else {
            try {
                String modelPath = course.grammarHintsFile;
                // A null path or "-" means the course has no model. Null is returned and nothing
                // is cached, so this check repeats on every call.
                if (modelPath != null && !"-".equals(modelPath)) {
                    courseIndex = AnnotatedDbHelper.fromJson(AppUtils.readFileContentByPath(course.grammarHintsFile), CourseIndex.class);
                    this.modelCache.put(course.uuid, courseIndex);
                } else {
                    courseIndex = null;
                }
                result = courseIndex;

            } catch (Exception e) {
                // A failed read or parse is reported and null is returned. Nothing is cached, so
                // the next call tries again.
                this.logger.captureExceptionHandled(e, true);
            }
        }
        return result;
    }
}
