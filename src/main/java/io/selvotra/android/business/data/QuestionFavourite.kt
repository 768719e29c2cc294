/*
 * Tracks whether one Card is a favourite and records each change twice: as a favourite event sent
 * through EventsCompat and as an update to the card's WordListTable row, both posted to the
 * background thread. The mark methods set lastAction, which loadState prefers over stored data.
 * Otherwise loadState reads the row once and caches flags, which the getters expose with false as
 * the default.
 */
package io.selvotra.android.business.data

import api.request.FavouriteEvent
import app.data.AppDatabase
import app.data.WordListTable
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.utils.ThreadDispatcher

class QuestionFavourite(private val question: Card) {

    enum class FavouriteAction {
        FAVOURITE, UN_FAVOURITE
    }

    /**
     * Both flags stay null until loadState resolves a state, and every assignment sets them as
     * opposites.
     */
    private var notFavourite: Boolean? = null
    private var favourite: Boolean? = null
    /**
     * Set by the mark methods; once it is non-null, loadState uses it and never reads the stored
     * record.
     */
    private var lastAction: FavouriteAction? = null

    /**
     * EventsCompat.addEvent blocks its thread, so it runs on the background thread instead of the
     * caller's.
     */
    private fun scheduleEvent(favourite: Boolean) {
        ThreadDispatcher.getInstance().postBackground(Runnable {
            val data = FavouriteEvent(question.course.courseUuid,
                    question.lexicalUnit.uuid,
                    question.sense.uuid,
                    question.context.uuid,
            question.variation.variation.uuid,
            question.homograph.uuid,
                    favourite)
            EventsCompat.addEvent("urn:selvotra:schemas:events:lexical_unit:favourite:1.0", question.course.courseUuid, data)
        })
    }

    private fun scheduleLocalSave(favourite: Boolean) {
        ThreadDispatcher.getInstance().postBackground(Runnable {
            val data = findFavouriteRecord()

            // With no row, nothing is written locally and only the event records the change.
            // Unfavouriting stores null rather than 0.
            if (data != null) {
                data.favourite = if (favourite) 1 else null
                AppDatabase.getInstance().update(data, "course_uuid = ? AND lexical_unit_uuid = ?", arrayOf(data.courseUuid, data.lexicalUnitUuid))
            }
        })
    }

    fun markFavourite() {
        lastAction = FavouriteAction.FAVOURITE
        scheduleEvent(true)
        scheduleLocalSave(true)
    }

    fun markUnFavourite() {
        lastAction = FavouriteAction.UN_FAVOURITE
        scheduleEvent(false)
        scheduleLocalSave(false)
    }

    fun findFavouriteRecord(): WordListTable? {
        return AppDatabase
                .getInstance()
                .findFirstWhere(WordListTable::class.java, "course_uuid = ? AND lexical_unit_uuid = ?", arrayOf(question.course.courseUuid, question.lexicalUnit.uuid))
    }

    fun loadState() {
        when (lastAction) {
            FavouriteAction.FAVOURITE -> {
                notFavourite = false
                favourite = true
                return
            }
            FavouriteAction.UN_FAVOURITE -> {
                notFavourite = true
                favourite = false
                return
            }
            null -> {}
        }

        // Skips the lookup once a state is cached, so later changes to the row are only seen
        // through lastAction.
        if (notFavourite == null || favourite == null) {
            // if card is new, it won't be favourite
            if (question.type == Card.CardType.NEW) {
                notFavourite = true
                favourite = false
                return
            }

            // If no row exists, both flags stay null, the getters return false for both, and the
            // next call queries again.
            val data = findFavouriteRecord()
            if (data != null) {
                if (data.favourite == 1L) {
                    notFavourite = false
                    favourite = true
                } else {
                    notFavourite = true
                    favourite = false
                }
            }
        }
    }

    fun getNotFavourite(): Boolean {
        return this.notFavourite ?: false
    }

    fun getFavourite(): Boolean {
        return this.favourite ?: false
    }

}
