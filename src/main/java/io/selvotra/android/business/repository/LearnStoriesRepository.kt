/*
 * Decides which onboarding story categories to show for a course whose target language starts with
 * "ja", "ko" or "ru". Each branch reads "already shown" flags from PreferenceStore on the IO
 * dispatcher. It asks VariationsRepository for active variations only if something is still
 * unshown. It then adds a category key when a matching variation exists and, unless the run is
 * forced, saves that category's flag so later calls skip it. Forced runs neither read nor write
 * the flags.
 */
package io.selvotra.android.business.repository

import app.data.Course
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.CourseVariation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LearnStoriesRepository {
    /**
     * One VariationsRepository per instance, reused by every call; its active variations decide
     * which categories can appear.
     */
    private val storiesRepository = VariationsRepository()
    /**
     * Keys are added in a fixed order within each language. With forcedRun true, every category
     * counts as unshown and nothing is stored. Example: a "ja" course with the general flag true
     * and the hiragana and katakana flags false, whose variations include a HIRAGANA entry but no
     * KATAKANA one, returns ["hiragana"] and sets the hiragana flag. The next call then returns an
     * empty list.
     */
    suspend fun getOnboardingCategories(course: Course, forcedRun: Boolean): ArrayList<String> {
        val result = ArrayList<String>()

        // Branches match on the prefix of languageTo, and the first match wins. Any other language
        // falls through to an empty result.
        when {
            course.languageTo.startsWith("ja") -> {
                var showJ = true
                var showH = true
                var showK = true

                if (!forcedRun) {
                    // A stored true means the category was already shown, hence the negation. A
                    // missing key reads as false, so the category is still offered.
                    showJ = !withContext(Dispatchers.IO) {
                        PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_JA_GENERAL", false)
                    }
                    showH = !withContext(Dispatchers.IO) {
                        PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_JA_HIRAGANA", false)
                    }
                    showK = !withContext(Dispatchers.IO) {
                        PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_JA_KATAKANA", false)
                    }
                }

                // nothing to show - just return
                if (!showJ && !showH && !showK) {
                    // Returning here skips the variations lookup when every flag is already set.
                    return result
                }

                // The variation list is fetched once and checked by all three conditions below.
                storiesRepository.getActiveVariations(course).let {
                    // The general category needs a variation whose type is GENERAL. The script
                    // categories instead need an entry with that script feature.
                    if (showJ && it.any { entry ->
                                entry.type == VariationsRepository.VariationType.GENERAL
                            }) {
                        result.add("general_ja")

                        // store flag in preferences
                        if (!forcedRun) {
                            // The flag is written only after the key is added. If no matching
                            // variation exists, the flag stays false and the category can still
                            // appear once such a variation becomes active.
                            withContext(Dispatchers.IO) {
                                PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_JA_GENERAL", true)
                            }
                        }
                    }
                    if (showH && it.any { entry ->
                                entry.hasFeature(CourseVariation.Script.HIRAGANA)
                            }) {
                        result.add("hiragana")
                        // store flag in preferences
                        if (!forcedRun) {
                            withContext(Dispatchers.IO) {
                                PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_JA_HIRAGANA", true)
                            }
                        }
                    }
                    if (showK && it.any { entry ->
                                entry.hasFeature(CourseVariation.Script.KATAKANA)
                            }) {
                        result.add("katakana")
                        // store flag in preferences
                        if (!forcedRun) {
                            withContext(Dispatchers.IO) {
                                PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_JA_KATAKANA", true)
                            }
                        }
                    }
                }
            }
            // Mirrors the Japanese branch with two categories; here showK tracks the general flag
            // and showH the Hangeul flag.
            course.languageTo.startsWith("ko") -> {
                var showK = true
                var showH = true

                if (!forcedRun) {
                    showK = !withContext(Dispatchers.IO) {
                        PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_KO_GENERAL", false)
                    }
                    showH = !withContext(Dispatchers.IO) {
                        PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_KO_HANGEUL", false)
                    }
                }

                // nothing to show - just return
                if (!showK && !showH) {
                    return result
                }

                storiesRepository.getActiveVariations(course).let {
                    // Same GENERAL-type test as in the Japanese branch, but the Korean general
                    // flag and key are used.
                    if (showK && it.any { entry ->
                                entry.type == VariationsRepository.VariationType.GENERAL
                            }) {
                        result.add("general_ko")

                        // store flag in preferences
                        if (!forcedRun) {
                            withContext(Dispatchers.IO) {
                                PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_KO_GENERAL", true)
                            }
                        }
                    }
                    if (showH && it.any { entry ->
                                entry.hasFeature(CourseVariation.Script.HANGEUL)
                            }) {
                        result.add("hangeul")

                        // store flag in preferences
                        if (!forcedRun) {
                            withContext(Dispatchers.IO) {
                                PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_KO_HANGEUL", true)
                            }
                        }
                    }
                }
            }
            // Same pattern for Russian; showR tracks the general flag and showC the Cyrillic flag.
            course.languageTo.startsWith("ru") -> {
                var showR = true
                var showC = true

                if (!forcedRun) {
                    showR = !withContext(Dispatchers.IO) {
                        PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_RU_GENERAL", false)
                    }
                    showC = !withContext(Dispatchers.IO) {
                        PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_RU_CYRILLIC", false)
                    }
                }

                // nothing to show - just return
                if (!showR && !showC) {
                    return result
                }

                storiesRepository.getActiveVariations(course).let {
                    if (showR && it.any { entry ->
                                entry.type == VariationsRepository.VariationType.GENERAL
                            }) {
                        result.add("general_ru")

                        // store flag in preferences
                        if (!forcedRun) {
                            withContext(Dispatchers.IO) {
                                PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_RU_GENERAL", true)
                            }
                        }
                    }
                    // Cyrillic is offered only if some active variation has the CYRILLIC script
                    // feature.
                    if (showC && it.any { entry ->
                                entry.hasFeature(CourseVariation.Script.CYRILLIC)
                            }) {
                        result.add("cyrillic")

                        // store flag in preferences
                        if (!forcedRun) {
                            withContext(Dispatchers.IO) {
                                PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_RU_CYRILLIC", true)
                            }
                        }
                    }
                }
            }
        }
        // Also reached for languages outside the three branches, returning the empty list.
        return result
    }
}
