/*
 * Reads and writes word_list rows for a course through the shared AppDatabase helper, running each
 * database call on the IO dispatcher. The two public getWords overloads build a selection that
 * drops rows whose word is null or empty, then hand off to a private query loop that maps each
 * cursor row to a WordListTable. Writes key rows by course_uuid plus lexical_unit_uuid.
 * insertOrUpdateWord tries an insert first and falls back to an update when SQLite raises an
 * error.
 */
package datasource.local

import android.database.sqlite.SQLiteException
import app.data.AnnotatedDbHelper
import app.data.AppDatabase
import app.data.WordListTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class WordListLocalDataSource {

    /**
     * Looks up the row matching both the course and lexical unit uuids; the result is nullable.
     */
    suspend fun getWord(courseUuid: String, lexicalUnitUuid: String): WordListTable? {
        return withContext(Dispatchers.IO) {
            AppDatabase.helper().findOne(
                WordListTable::class.java,
                arrayOf("course_uuid", "lexical_unit_uuid"),
                arrayOf(courseUuid, lexicalUnitUuid)
            )
        }
    }

    suspend fun getWords(
        courseUuid: String,
        orderBy: String?,
        limit: String?
    ): ArrayList<WordListTable> {
        return withContext(Dispatchers.IO) {
            getWords(
                selection = "course_uuid = ? AND word IS NOT NULL AND word != \"\"",
                selectionArgs = arrayOf(courseUuid),
                orderBy = orderBy,
                limit = limit
            )
        }
    }

    suspend fun getWords(
        courseUuid: String,
        after: DateTime,
        before: DateTime
    ): ArrayList<WordListTable> {
        return withContext(Dispatchers.IO) {
            // Both bounds are exclusive, and each DateTime is bound as its toString() text.
            getWords(
                selection = "course_uuid = ? AND word IS NOT NULL AND word != \"\" AND last_guess_ts > ? AND last_guess_ts < ?",
                selectionArgs = arrayOf(courseUuid, after.toString(), before.toString()),
                orderBy = null,
                limit = null
            )
        }
    }

    private suspend fun getWords(
        selection: String,
        selectionArgs: Array<String>,
        orderBy: String?,
        limit: String?
    ): ArrayList<WordListTable> {
        return withContext(Dispatchers.IO) {
            val words = ArrayList<WordListTable>()
            val cursor = AppDatabase.helper().query(
                "word_list", null, selection, selectionArgs, null, null, orderBy, limit
            )
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Rows that cursorToObject maps to null are skipped rather than added.
                        AnnotatedDbHelper.cursorToObject(cursor, WordListTable::class.java)?.let { words.add(it) }
                    }
                } finally {
                    // The finally block closes the cursor even if mapping throws; a null cursor
                    // yields an empty list.
                    cursor.close()
                }
            }
            words
        }
    }

    suspend fun insertOrUpdateWord(item: WordListTable) {
        try {
            // Any SQLiteException from the insert makes this call updateWord with the same item;
            // other exceptions propagate.
            insertWord(item)
        } catch (e: SQLiteException) {
            updateWord(item)
        }
    }

    suspend fun insertWord(item: WordListTable): Long =
        withContext(Dispatchers.IO) {
            AppDatabase.helper().insertObject(item)
        }

    suspend fun updateWord(item: WordListTable): Int =
        withContext(Dispatchers.IO) {
            // Updates every row whose course_uuid and lexical_unit_uuid equal the item's,
            // returning the helper's int result.
            AppDatabase.helper().updateObjectWhere(
                item,
                arrayOf("course_uuid", "lexical_unit_uuid"),
                arrayOf(item.courseUuid, item.lexicalUnitUuid)
            )
        }
}
