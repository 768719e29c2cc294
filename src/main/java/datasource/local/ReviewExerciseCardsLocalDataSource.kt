/*
 * Reads, stores, updates and deletes locally cached review exercise cards, running every database
 * call on the IO dispatcher so callers can suspend from the main thread. A card is identified by
 * course, review and card number. storeReviewExerciseCards falls back on updateReviewExerciseCard
 * when an insert fails.
 */
package datasource.local

import android.database.sqlite.SQLiteException
import app.data.AppDatabase
import app.data.ReviewExerciseCardsTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReviewExerciseCardsLocalDataSource {

    /**
     * Returns one page of cards in ascending card_nr order, starting at startAt inclusive and
     * capped at limit rows. For example, startAt 10 and limit 5 gives cards 10 to 14 when those
     * numbers all exist. The numbers are passed as strings because the query arguments are
     * strings.
     */
    suspend fun getReviewExerciseCards(
        courseUuid: String,
        reviewUuid: String,
        startAt: Int,
        limit: Int
    ): ArrayList<ReviewExerciseCardsTable> {
        return withContext(Dispatchers.IO) {
            AppDatabase.get().queryList(
                ReviewExerciseCardsTable::class.java,
                "course_uuid = ? AND review_uuid = ? AND card_nr >= ?",
                arrayOf(courseUuid, reviewUuid, startAt.toString()),
                "card_nr ASC",
                limit.toString()
            )
        }
    }

    /**
     * Inserts cards one at a time. Any SQLiteException becomes an update keyed on that card, and
     * other exceptions propagate and end the loop.
     */
    suspend fun storeReviewExerciseCards(exercises: List<ReviewExerciseCardsTable>) {
        withContext(Dispatchers.IO) {
            exercises.forEach { exercise ->
                try {
                    AppDatabase.get().insertObject(exercise)
                } catch (e: SQLiteException) {
                    // Row already exists: update it instead
                    updateReviewExerciseCard(exercise)
                }
            }
        }
    }

    /**
     * The key values are read from the card itself, so its course, review and card number must
     * already match the target row.
     */
    suspend fun updateReviewExerciseCard(card: ReviewExerciseCardsTable): Int {
        return withContext(Dispatchers.IO) {
            AppDatabase.get().updateObjectWhere(
                card,
                arrayOf("course_uuid", "review_uuid", "card_nr"),
                arrayOf(card.courseUuid, card.reviewUuid, card.cardNr.toString())
            )
        }
    }

    suspend fun deleteReviewExerciseCards(courseUuid: String, reviewUuid: String): Int {
        return withContext(Dispatchers.IO) {
            AppDatabase.get().deleteRowsWhere(
                "revew_exercise_cards",
                arrayOf("course_uuid", "review_uuid"),
                arrayOf(courseUuid, reviewUuid)
            )
        }
    }

}
