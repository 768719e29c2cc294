/*
 * Wraps the shared AppDatabase instance in suspend functions that read, write and delete rows for
 * texts, their exercises, exercise chunks and per-text local data, running each database call on
 * Dispatchers.IO. Rows are matched by course_uuid and text_uuid, narrowed by exercise_uuid and
 * then chunk_no for exercises and chunks. Writes insert first and fall back to an update on the
 * same key columns when the insert throws an SQLiteException. Every where-value is passed as a
 * string, so numbers and flags are converted first, such as chunkNo.toString() and "0" or "1" for
 * answered.
 */
package datasource.local

import android.database.sqlite.SQLiteException
import app.data.AppDatabase
import app.data.TextExerciseChunkTable
import app.data.TextExerciseTable
import app.data.TextLocalDataTable
import app.data.TextTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state; every method fetches AppDatabase.getInstance() itself, so instances are
 * interchangeable.
 */
class TextExercisesLocalDataSource {

    /**
     * Removes chunk rows for every exercise of the text at once, since exercise_uuid is not part
     * of the match; each delete method touches only its own table.
     */
    suspend fun deleteChunksForText(text: TextTable) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().deleteRowsWhere(
            "text_exercise_chunk",
            arrayOf("course_uuid", "text_uuid"),
            arrayOf(text.courseUuid, text.textUuid)
        )
    }

    suspend fun deleteExercisesForText(text: TextTable) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().deleteRowsWhere(
            "text_exercise",
            arrayOf("course_uuid", "text_uuid"),
            arrayOf(text.courseUuid, text.textUuid)
        )
    }

    suspend fun deleteText(text: TextTable) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().deleteRowsWhere(
            "text",
            arrayOf("course_uuid", "text_uuid"),
            arrayOf(text.courseUuid, text.textUuid)
        )
    }

    /**
     * Filters answered = "0", sorts by chunk_no ascending and limits to "1", so it yields the
     * lowest-numbered unanswered chunk or null when none is left. With chunks 1 and 2 answered and
     * 3 and 4 not, it returns chunk 3.
     */
    suspend fun getFirstNotAnsweredChunk(
        courseUuid: String,
        textUuid: String,
        exerciseUuid: String
    ) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().findListWhere(
            TextExerciseChunkTable::class.java,
            arrayOf("course_uuid", "text_uuid", "exercise_uuid", "answered"),
            arrayOf(courseUuid, textUuid, exerciseUuid, "0"),
            "chunk_no ASC",
            "1"
        ).firstOrNull()
    }

    /**
     * Mirror of the previous query: answered = "1", descending order, limit one. With chunks 1 and
     * 2 answered and 3 and 4 not, it returns chunk 2; it returns null when nothing is answered
     * yet.
     */
    suspend fun getLastAnsweredChunk(
        courseUuid: String,
        textUuid: String,
        exerciseUuid: String
    ) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().findListWhere(
            TextExerciseChunkTable::class.java,
            arrayOf("course_uuid", "text_uuid", "exercise_uuid", "answered"),
            arrayOf(courseUuid, textUuid, exerciseUuid, "1"),
            "chunk_no DESC",
            "1"
        ).firstOrNull()
    }

    suspend fun getText(courseUuid: String, textUuid: String) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().findOne(
            TextTable::class.java,
            arrayOf("course_uuid", "text_uuid"),
            arrayOf(courseUuid, textUuid)
        )
    }

    /**
     * chunkNo is turned into a string because the where-values array holds strings only.
     */
    suspend fun getTextExerciseChunk(
        courseUuid: String,
        textUuid: String,
        exerciseUuid: String,
        chunkNo: Long
    ) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().findOne(
            TextExerciseChunkTable::class.java,
            arrayOf("course_uuid", "text_uuid", "exercise_uuid", "chunk_no"),
            arrayOf(courseUuid, textUuid, exerciseUuid, chunkNo.toString())
        )
    }

    /**
     * Passing null for both ordering and limit returns all exercises of the text in whatever order
     * the database yields.
     */
    suspend fun getTextExercises(courseUuid: String, textUuid: String): List<TextExerciseTable> =
        withContext(Dispatchers.IO) {
            AppDatabase.getInstance().findListWhere(
                TextExerciseTable::class.java,
                arrayOf("course_uuid", "text_uuid"),
                arrayOf(courseUuid, textUuid),
                null,
                null
            )
        }

    suspend fun getTextLocalData(courseUuid: String, textUuid: String) =
        withContext(Dispatchers.IO) {
            AppDatabase.getInstance().findOne(
                TextLocalDataTable::class.java,
                arrayOf("course_uuid", "text_uuid"),
                arrayOf(courseUuid, textUuid)
            )
        }

    /**
     * A null source drops the source column from the filter entirely, returning all texts of the
     * course rather than only those whose source is null.
     */
    suspend fun getTexts(courseUuid: String, source: String?): List<TextTable> =
        withContext(Dispatchers.IO) {
            val appDb = AppDatabase.getInstance()

            if (source == null) {
                appDb.findListWhere(
                    TextTable::class.java,
                    arrayOf("course_uuid"),
                    arrayOf(courseUuid),
                    null,
                    null
                )
            } else {
                appDb.findListWhere(
                    TextTable::class.java,
                    arrayOf("course_uuid", "source"),
                    arrayOf(courseUuid, source),
                    null,
                    null
                )
            }
        }

    /**
     * Any SQLiteException from the insert, not only a duplicate key, leads to the update; an
     * exception thrown by the update itself propagates to the caller.
     */
    suspend fun storeText(text: TextTable) =
        withContext(Dispatchers.IO) {
            // Insert first; if that fails, update the existing row
            try {
                AppDatabase.getInstance().insertObject(text)
            } catch (e: SQLiteException) {
                AppDatabase.getInstance().updateObjectWhere(
                    text,
                    arrayOf("course_uuid", "text_uuid"),
                    arrayOf(text.courseUuid, text.textUuid)
                )
            }
        }

    /**
     * Same insert-then-update pattern, with exercise_uuid added to the key so exercises of one
     * text stay distinct.
     */
    suspend fun storeTextExercise(textExercise: TextExerciseTable) =
        withContext(Dispatchers.IO) {
            // Insert first; if that fails, update the existing row
            try {
                AppDatabase.getInstance().insertObject(textExercise)
            } catch (e: SQLiteException) {
                AppDatabase.getInstance().updateObjectWhere(
                    textExercise,
                    arrayOf("course_uuid", "text_uuid", "exercise_uuid"),
                    arrayOf(
                        textExercise.courseUuid,
                        textExercise.textUuid,
                        textExercise.exerciseUuid
                    )
                )
            }
        }

    /**
     * The update matches on all four key columns, with chunk_no converted to a string like in the
     * lookup above.
     */
    suspend fun storeTextExerciseChunk(chunk: TextExerciseChunkTable) =
        withContext(Dispatchers.IO) {
            // Insert first; if that fails, update the existing row
            try {
                AppDatabase.getInstance().insertObject(chunk)
            } catch (e: SQLiteException) {
                AppDatabase.getInstance().updateObjectWhere(
                    chunk,
                    arrayOf("course_uuid", "text_uuid", "exercise_uuid", "chunk_no"),
                    arrayOf(
                        chunk.courseUuid,
                        chunk.textUuid,
                        chunk.exerciseUuid,
                        chunk.chunkNo.toString()
                    )
                )
            }
        }

    /**
     * Stores items one by one in list order; if one throws, the ones before it stay stored and the
     * rest are skipped.
     */
    suspend fun storeTextExercises(textExercises: List<TextExerciseTable>) =
        withContext(Dispatchers.IO) {
            textExercises.forEach {
                storeTextExercise(it)
            }
        }

    /**
     * Local data is keyed like the text itself, so a text has at most one matching row for the
     * update.
     */
    suspend fun storeTextLocalData(textLocalData: TextLocalDataTable) =
        withContext(Dispatchers.IO) {
            // Insert first; if that fails, update the existing row
            try {
                AppDatabase.getInstance().insertObject(textLocalData)
            } catch (e: SQLiteException) {
                AppDatabase.getInstance().updateObjectWhere(
                    textLocalData,
                    arrayOf("course_uuid", "text_uuid"),
                    arrayOf(textLocalData.courseUuid, textLocalData.textUuid)
                )
            }
        }
}
