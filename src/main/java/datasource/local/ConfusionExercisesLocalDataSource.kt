/*
 * Reads, flags and saves the confusion exercise for a course in the local database, on the IO
 * dispatcher. Rows are found by course_uuid. Storing tries an insert first and falls back to
 * updating that course's row when SQLite throws.
 */
package datasource.local

import android.content.ContentValues
import android.database.sqlite.SQLiteException
import app.data.AppDatabase
import app.data.ConfusionExercise
import app.data.Course
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConfusionExercisesLocalDataSource {
    suspend fun getConfusionExercise(courseUuid: String) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().findOne(
            ConfusionExercise::class.java,
            arrayOf("course_uuid"),
            arrayOf(courseUuid)
        )
    }

    /**
     * Sets completed to 1 on every confusion_exercises row with this course's uuid and leaves the
     * other columns unchanged.
     */
    suspend fun markConfusionExerciseCompleted(course: Course) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().updateRows("confusion_exercises",
            ContentValues().apply { put("completed", 1L) },
            "course_uuid = ?",
            arrayOf(course.courseUuid)
        )
    }

    /**
     * Returns the result of either the insert or the fallback update, which is why the type is
     * Any. Any SQLiteException, not only a duplicate-row conflict, sends it to the update.
     */
    suspend fun storeConfusionExercise(confusionExercise: ConfusionExercise): Any =
        withContext(Dispatchers.IO) {
            try {
                AppDatabase.getInstance().insertObject(confusionExercise)
            } catch (e: SQLiteException) {
                // Insert failed: update the stored row for this course instead
                AppDatabase.getInstance().updateObjectWhere(
                    confusionExercise,
                    arrayOf("course_uuid"),
                    arrayOf(confusionExercise.courseUuid)
                )
            }
        }
}
