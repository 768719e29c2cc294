/*
 * Reads, updates and deletes question rows for one course in the local database, running every
 * call on the IO dispatcher. The four public loaders differ only in the selection and ordering
 * they hand to loadQuestions. loadQuestions adds the course filter and an optional exclusion of
 * lexical unit uuids, then asks AppDatabase for at most limit rows. Update and delete find a row
 * by course_uuid together with lexical_unit_uuid.
 */
package datasource.local

import app.data.AppDatabase
import app.data.QuestionsTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CardsLocalDataSource {

    private suspend fun loadQuestions(
        selection: String, order: String?, courseUuid: String, limit: Int, excluded: List<String>
    ): List<QuestionsTable> = withContext(Dispatchers.IO) {
        // Adds one "?" per excluded uuid so the values are bound rather than inlined. For example,
        // excluded ["a", "b"] gives "NOT IN (?, ?)" with args [courseUuid, "a", "b"], in
        // placeholder order.
        val (cond, args) = if (excluded.isEmpty()) {
            "$selection AND course_uuid = ?" to arrayOf(courseUuid)
        } else {
            "$selection AND course_uuid = ? AND lexical_unit_uuid NOT IN (${excluded.joinToString(", ") { "?" }})" to (arrayOf(courseUuid).plus(excluded))
        }
        // The limit is passed as text and caps how many rows come back.
        AppDatabase.getInstance().queryList(QuestionsTable::class.java, cond, args, order, "$limit")
    }

    suspend fun deleteQuestion(question: QuestionsTable) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().deleteRowsWhere(
            "questions",
            arrayOf("course_uuid", "lexical_unit_uuid"),
            arrayOf(question.courseUuid, question.lexicalUnitUuid)
        )
    }

    /**
     * Loads placement-test questions that have a new_unit_sn, lowest number first.
     */
    suspend fun loadFtQuestions(courseUuid: String, limit: Int, excluded: List<String>) =
        withContext(Dispatchers.IO) {
            loadQuestions(
                "new_unit_sn NOT NULL AND placement_test = 1",
                "new_unit_sn ASC",
                courseUuid,
                limit,
                excluded
            )
        }

    /**
     * Loads questions that have a new_unit_sn but no predicted_ts, lowest unit number first.
     */
    suspend fun loadNewQuestions(courseUuid: String, limit: Int, excluded: List<String>) =
        withContext(Dispatchers.IO) {
            loadQuestions(
                "new_unit_sn NOT NULL AND predicted_ts IS NULL",
                "new_unit_sn ASC",
                courseUuid,
                limit,
                excluded
            )
        }

    /**
     * Loads scheduled questions, shortest predicted_interval first.
     */
    suspend fun loadRepeatQuestions(courseUuid: String, limit: Int, excluded: List<String>) =
        withContext(Dispatchers.IO) {
            loadQuestions(
                "predicted_ts NOT NULL AND predicted_interval NOT NULL",
                "predicted_interval ASC",
                courseUuid,
                limit,
                excluded
            )
        }

    /**
     * Passes no ordering, so rows come back in whatever order the query returns.
     */
    suspend fun loadRevealedQuestions(courseUuid: String, limit: Int, excluded: List<String>) =
        withContext(Dispatchers.IO) {
            loadQuestions(
                "entry_events NOT NULL", null, courseUuid, limit, excluded
            )
        }

    suspend fun updateQuestion(question: QuestionsTable) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().updateObjectWhere(
            question,
            arrayOf("course_uuid", "lexical_unit_uuid"),
            arrayOf(question.courseUuid, question.lexicalUnitUuid)
        )
    }
}
