/*
 * Builds a guess card from a stored question and its dictionary entry. Construction resolves the
 * homograph, sense and context by uuid and reads stored answer events into an AnswerResult, and
 * the card then carries mutable session state. Cards are chained through nextCard and
 * previousCard. Equality uses the course uuid and lexical unit uuid, so two cards for the same
 * word in a course match even if their types differ.
 */
package io.selvotra.android.business.model.guess

import network.Api
import android.net.Uri
import android.text.TextUtils
import app.data.Course
import com.google.gson.reflect.TypeToken
import io.selvotra.android.business.data.QuestionFavourite
import io.selvotra.android.business.model.AnswerResult
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.model.DictionaryEntry
import io.selvotra.android.business.model.GrammarGuide
import io.selvotra.android.business.utils.MiscUtils
import java.util.Objects

class Card(
    val id: Long,
    val question: GuessQuestion,
    val lexicalUnit: DictionaryEntry,
    val course: Course,
    val variation: CourseVariation,
    val type: CardType,
) : BaseCard {

    enum class CardType(val priority: Int) {
        DEBUG(1),
        PLACEMENT_TEST(2),
        REPEAT(3),
        NEW(4),
    }

    /**
     * Each lookup depends on the one before it, and first throws if a uuid is missing, so a
     * question that does not match this entry fails construction.
     */
    val homograph = lexicalUnit.homographs.first { it.uuid == question.homographUuid }
    val sense = homograph.senses.first { it.uuid == question.senseUuid }
    val context = sense.contexts.first { it.uuid == question.contextUuid }
    val translations = sense.translations

    /**
     * Null entryEvents or a JSON null both give a fresh, empty AnswerResult.
     */
    val result = question.dbQuestion.entryEvents?.let {
        Api.getGson().fromJson(it, DataTypeToken().type) as AnswerResult?
    } ?: AnswerResult()

    val label = MiscUtils.findWord(context)

    val centered = variation.hasFeature(CourseVariation.Script.CENTERED)

    val questionFavourite = QuestionFavourite(this)

    var voiceUri: Uri? = null
    var audioUri: Uri? = null

    var grammarGuide: GrammarGuide? = null

    var muted = false
    var skipped = false
    var attempts = 0

    var answered = false
    var hidden = false

    var nextCard: Card? = null
    /**
     * Exposes the next card as a CardState; null when no card is linked.
     */
    val nextState: CardState?
        get() = nextCard

    var previousCard: Card? = null

    fun isIncorrect(): Boolean {
        // A result with no entries never counts as incorrect, and neither does a null isCorrect.
        return (result.allEntries.size > 0) && (result.isCorrect == false)
    }

    /**
     * The parts of each translation are joined with no added spaces, and translations are
     * separated by ", ", e.g. begin "to " plus "go", then "walk", gives "to go, walk".
     */
    fun translationsText(): String {
        val s = StringBuilder()

        translations.forEach {
            if (s.isNotEmpty()) {
                s.append(", ")
            }

            if (!TextUtils.isEmpty(it.beginTranslation)) {
                s.append(it.beginTranslation)
            }

            if (!TextUtils.isEmpty(it.translation)) {
                s.append(it.translation)
            }

            if (!TextUtils.isEmpty(it.endTranslation)) {
                s.append(it.endTranslation)
            }
        }

        return s.toString()
    }

    override fun toString(): String {
        // REPEAT cards show predictedInterval; every other type shows newUnitSn.
        return "Card: $label [id: ${id}] ${type} sn/interval: ${
            when(type) {
                CardType.DEBUG -> question.dbQuestion.newUnitSn
                CardType.PLACEMENT_TEST -> question.dbQuestion.newUnitSn
                CardType.REPEAT -> question.dbQuestion.predictedInterval
                CardType.NEW -> question.dbQuestion.newUnitSn
            }
        }"
    }

    override fun equals(other: Any?): Boolean {
        if (other is Card) {
            return (other.course.uuid == course.uuid) && (other.lexicalUnit.uuid == lexicalUnit.uuid)
        }
        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(course.uuid, lexicalUnit.uuid)
    }

    fun isPlacementTest() = (type == CardType.PLACEMENT_TEST)

    private class DataTypeToken : TypeToken<AnswerResult?>()
}
