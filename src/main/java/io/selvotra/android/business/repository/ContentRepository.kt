/*
 * Decides which content types a course offers and groups them into decks, exercises and grammar
 * sections. getCourseContents reads the course's feature flags, a BribeVo check and speech
 * availability on the IO dispatcher, then fills three ordered lists. The non-empty lists are
 * wrapped in CourseContents, which hasContentType searches across all sections. fromKey maps a
 * stored key string back to its ContentType.
 */
package io.selvotra.android.business.repository

import app.data.Course
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.business.utils.FeatureUtils
import io.selvotra.android.business.utils.SpeechAvailability
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContentRepository {

    companion object {
        /**
         * first throws NoSuchElementException when no type has a matching key.
         */
        fun fromKey(value: String) = ContentType.values().first {
            it.key == value
        }
    }

    enum class ContentSection {
        DECKS, EXERCISES, GRAMMAR
    }

    enum class ContentType(val key: String, val isPaid: Boolean) {

        DECKS("content_decks", false),
        COURSE_WIZARD("content_course_wizard", true),
        DECK_REVIEW("content_deck_review", true),
        TEXTS("content_texts", true),
        LEARN("content_learn", false),
        CONJUGATION_EXERCISE("content_conjugation_exercise", false),
        CONFUSION_EXERCISE("content_confusion_exercise", true),
        SPEAKING_EXERCISE("content_speaking_exercise", true),
        LISTENING_EXERCISE("content_listening_exercise", true),
        GRAMMAR_EXERCISE("content_grammar_exercise", true),
        WORD_PLAYLIST("content_word_playlist", false),
        GRAMMAR_TIPS("content_grammar_tips", false),
        SENTENCE_BUILDER_EXERCISE("content_sentence_builder_exercise", false);
    }

    class CourseContents internal constructor(
        private val course: Course,
        val content: Map<ContentSection, List<ContentType>>
    ) {

        /**
         * Scans every section's list and returns true as soon as one of them contains c, so a type
         * counts as present whichever section holds it.
         */
        fun hasContentType(c: ContentType): Boolean {
            val l: Set<Map.Entry<ContentSection, List<ContentType>>> = content.entries
            for (entry in l) {
                if (entry.value.contains(c)) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Example: with only variations and exercises enabled and speech available, the result is
     * DECKS [DECKS] and EXERCISES [LEARN, DECK_REVIEW, LISTENING_EXERCISE, SPEAKING_EXERCISE,
     * GRAMMAR_EXERCISE, WORD_PLAYLIST], with no GRAMMAR entry.
     */
    suspend fun getCourseContents(course: Course): CourseContents = withContext(Dispatchers.IO) {
        val variations = FeatureUtils.hasFeature(course, "variations")
        val exercises = FeatureUtils.hasFeature(
            course,
            "exercises"
        )
        val grammarHints = FeatureUtils.hasFeature(course, "grammar_hints")
        val confusionExercises =
            FeatureUtils.hasFeature(course, "confusion_exercises")
        val bribeVo = AppUtils.isBribeVoEnabled(course)
        val textExercises = FeatureUtils.hasFeature(course, "text_exercises")
        val conjugationExercises =
            FeatureUtils.hasFeature(course, "conjugation_exercises")
        val sentenceBuilder = FeatureUtils.hasFeature(course, "sentence_builder")

        val deckItems: MutableList<ContentType> = ArrayList<ContentType>()
        val exerciseItems: MutableList<ContentType> = ArrayList<ContentType>()
        val grammarItems: MutableList<ContentType> = ArrayList<ContentType>()

        // BribeVo alone is enough to create the decks section, and it also adds the course wizard
        // after DECKS.
        if (variations || bribeVo) {
            deckItems.add(ContentType.DECKS)
            if (bribeVo) {
                deckItems.add(ContentType.COURSE_WIZARD)
            }

        }
        // LEARN, DECK_REVIEW and WORD_PLAYLIST are added unconditionally, so every result has an
        // EXERCISES section. List order here is the order callers receive.
        exerciseItems.add(ContentType.LEARN)
        if (sentenceBuilder){
            exerciseItems.add(ContentType.SENTENCE_BUILDER_EXERCISE)
        }
        exerciseItems.add(ContentType.DECK_REVIEW)
        if (conjugationExercises) {
            exerciseItems.add(ContentType.CONJUGATION_EXERCISE)
        }

        if (textExercises) {
            exerciseItems.add(ContentType.TEXTS)
        }
        if (confusionExercises) {
            exerciseItems.add(ContentType.CONFUSION_EXERCISE)
        }
        if (exercises) {
            // When the sentence builder is on, the listening exercise is left out even though
            // exercises are enabled.
            if (!sentenceBuilder) {
                exerciseItems.add(ContentType.LISTENING_EXERCISE)
            }

            // check if speaking is available
            val isAvailable = SpeechAvailability.getInstance().isAvailable(
                DataProvider.instance.context
            )

            if (isAvailable) {
                exerciseItems.add(ContentType.SPEAKING_EXERCISE)
            }

            exerciseItems.add(ContentType.GRAMMAR_EXERCISE)
        }
        exerciseItems.add(ContentType.WORD_PLAYLIST)
        if (grammarHints) {
            grammarItems.add(ContentType.GRAMMAR_TIPS)
        }
        // LinkedHashMap keeps insertion order, so sections iterate as DECKS, EXERCISES, GRAMMAR.
        // Empty lists are never stored, so a missing key means that section has no items.
        val content: MutableMap<ContentSection, List<ContentType>> = LinkedHashMap()
        if (deckItems.isNotEmpty()) {
            content[ContentSection.DECKS] = deckItems
        }
        if (exerciseItems.isNotEmpty()) {
            content[ContentSection.EXERCISES] = exerciseItems
        }
        if (grammarItems.isNotEmpty()) {
            content[ContentSection.GRAMMAR] = grammarItems
        }
        CourseContents(course, content)
    }

}
