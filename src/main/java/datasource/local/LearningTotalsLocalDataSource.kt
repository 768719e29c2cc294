/*
 * Reads and upserts per-course learning data in AppDatabase: totals matched by course, and history
 * rows matched by course and timestamp. All calls run on the IO dispatcher and fetch the database
 * singleton each time.
 */
package datasource.local

import android.database.sqlite.SQLiteException
import app.data.AppDatabase
import app.data.HistoryTable
import app.data.TotalsTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LearningTotalsLocalDataSource {

    suspend fun getLearningTotals(courseUuid: String): TotalsTable? {
        return withContext(Dispatchers.IO) {
            AppDatabase.getInstance().findFirstWhere(
                TotalsTable::class.java,
                "course_uuid = ?",
                arrayOf(courseUuid)
            )
        }
    }

    /**
     * Newest entries come first, ordered by ts descending; the list is empty when the course has
     * none.
     */
    suspend fun getHistory(courseUuid: String): List<HistoryTable> {
        return withContext(Dispatchers.IO) {
            AppDatabase.getInstance().queryList(
                HistoryTable::class.java,
                "course_uuid = ?",
                arrayOf(courseUuid),
                "ts DESC",
                null
            )
        }
    }

    /**
     * An insert happens only when the update matched no row for this course and timestamp, and an
     * SQLiteException from that insert is ignored.
     */
    suspend fun updateOrStoreHistoryDay(historyDay: HistoryTable) = withContext(Dispatchers.IO) {
        val db = AppDatabase.getInstance()
        val rowsUpdated = db.updateObject(
            historyDay,
            "course_uuid = ? AND ts = ?",
            arrayOf(historyDay.courseUuid, historyDay.timestamp)
        )
        if (rowsUpdated == 0) {
            try {
                AppDatabase.getInstance().insertObject(historyDay)
            } catch (e: SQLiteException) {
            }
        }
    }

    /**
     * Follows the same pattern, matched on course_uuid alone, so a repeat call for a course
     * updates its existing totals rather than adding a row.
     */
    suspend fun updateOrStoreLearningTotals(totals: TotalsTable) = withContext(Dispatchers.IO) {
        val db = AppDatabase.getInstance()
        val rowsUpdated = db.updateObject(
            totals,
            "course_uuid = ?",
            arrayOf(totals.courseUuid)
        )
        if (rowsUpdated == 0) {
            try {
                AppDatabase.getInstance().insertObject(totals)
            } catch (e: SQLiteException) {
            }
        }
    }
}
