/*
 * A single card inside a review exercise. It wraps a VariationReviewCard and holds the session
 * state: answers, typed input, flag, two URIs and the dictionary context, sense and homograph it
 * is resolved to. create rebuilds the card from a ReviewExerciseCardsTable row, and toRecord
 * writes it back. Only the card number, the uuids and luPath survive that round trip.
 */
package io.selvotra.android.business.model

import android.net.Uri
import app.data.ReviewExerciseCardsTable
import app.model.CardPaths
import app.model.VariationReviewCard
import io.selvotra.android.business.model.DictionaryEntry.Homograph
import io.selvotra.android.business.model.DictionaryEntry.LexicalContext
import io.selvotra.android.business.model.DictionaryEntry.Sense
import io.selvotra.android.business.utils.MiscUtils

class ExerciseCardItem
(
        val exercise: ReviewItem,
        val card: VariationReviewCard) {
    val answers = ArrayList<String>()
    // These three lateinit fields have to be assigned before they are read. Otherwise Kotlin
    // throws UninitializedPropertyAccessException, and contextText fails the same way.
    lateinit var context: LexicalContext
    lateinit var sense: Sense
    lateinit var homograph: Homograph

    var primaryUri : Uri? = null
    var secondaryUri : Uri? = null

    var isFlagged = false
    var input = ""

    // Worked out again from context on every read, so it follows any reassignment of context.
    val contextText get() = MiscUtils.toText(context)

    // Two items are equal when they share the exercise and card number, whatever their answers,
    // input, flag or loaded context. hashCode uses the same fields, so equal items hash alike.
    override fun equals(other: Any?): Boolean {
        return if (other is ExerciseCardItem) {
            exercise == other.exercise && card.cardNo == other.card.cardNo
        } else
            super.equals(other)
    }

    // An Int hashes to its own value. For example, cardNo 3 gives 31 * exercise.hashCode() + 3,
    // and a null cardNo contributes 0.
    override fun hashCode(): Int {
        return 31 * exercise.hashCode() + (card.cardNo?.hashCode() ?: 0)
    }

    // Answers, input, flag and URIs are not part of the row, so they are lost when the card is
    // saved and loaded again.
    fun toRecord() : ReviewExerciseCardsTable {
        val q = ReviewExerciseCardsTable()
        q.courseUuid = exercise.course.uuid
        q.reviewUuid = exercise.review.reviewUuid
        // The card number is widened to Long here, and create narrows it back with toInt.
        q.cardNr = card.cardNo.toLong()
        q.lexicalUnitUuid = card.lexicalUnitUuid
        q.contextUuid = card.contextUuid
        q.senseUuid = card.senseUuid
        q.homographUuid = card.homographUuid
        q.luPath = card.paths.luPath
        return q
    }

    companion object {
        /**
         * Builds a fresh card, so all session state starts at its defaults. Of the paths, only
         * luPath is restored.
         */
        fun create(exercise: ReviewItem, table: ReviewExerciseCardsTable) : ExerciseCardItem {
            val q = VariationReviewCard()
            q.cardNo = table.cardNr.toInt()
            q.lexicalUnitUuid = table.lexicalUnitUuid
            q.senseUuid = table.senseUuid
            q.contextUuid = table.contextUuid
            q.homographUuid = table.homographUuid
            CardPaths().also {
                it.luPath = table.luPath
                q.paths = it
            }
            return ExerciseCardItem(exercise, q)
        }
    }
}
