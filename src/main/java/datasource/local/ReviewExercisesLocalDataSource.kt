/*
 * Caches review exercises per course in the local database, with each query run on the IO
 * dispatcher. Rows are identified by course and variation. storeReviewExercises upserts a batch,
 * and the get methods read either a whole course or one variation.
 */
package datasource.local

import android.database.sqlite.SQLiteException
import app.data.AppDatabase
import app.data.ReviewExercisesTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReviewExercisesLocalDataSource {

    /**
     * Filters on course_uuid alone, so every variation of the course is returned.
     */
    suspend fun getReviewExercises(
        courseUuid: String
    ): List<ReviewExercisesTable> {
        return withContext(Dispatchers.IO) {
            AppDatabase.get().findListWhere(
                ReviewExercisesTable::class.java,
                arrayOf("course_uuid"),
                arrayOf(courseUuid),
                null,
                null
            )
        }
    }

    /**
     * Returns null when no row matches both the course and the variation.
     */
    suspend fun getReviewExercise(
        courseUuid: String,
        variationUuid: String
    ): ReviewExercisesTable? {
        return withContext(Dispatchers.IO) {
            AppDatabase.get().findOne(
                ReviewExercisesTable::class.java,
                arrayOf("course_uuid", "variation_uuid"),
                arrayOf(courseUuid, variationUuid))
        }
    }

    /**
     * Uses the same insert-then-update fallback as the card cache, but writes the update inline
     * with the course and variation key instead of calling updateReviewExercise. Any
     * SQLiteException on insert is sent to the update.
     */
    suspend fun storeReviewExercises(exercises: List<ReviewExercisesTable>) {
        withContext(Dispatchers.IO) {
            exercises.forEach { exercise ->
                try {
                    AppDatabase.get().insertObject(exercise)
                } catch (e: SQLiteException) {
                    // Row already exists: update it instead
                    AppDatabase.get().updateObjectWhere(
                        exercise,
                        arrayOf("course_uuid", "variation_uuid"),
                        arrayOf(exercise.courseUuid, exercise.variationUuid)
                    )
                }
            }
        }
    }

    /**
     * Updates the row whose course and variation equal the exercise's own fields, and returns the
     * Int result of updateObjectWhere.
     */
    suspend fun updateReviewExercise(exercise: ReviewExercisesTable): Int {
        return withContext(Dispatchers.IO) {
            AppDatabase.get().updateObjectWhere(
                exercise,
                arrayOf("course_uuid", "variation_uuid"),
                arrayOf(exercise.courseUuid, exercise.variationUuid)
            )
        }
    }

}
