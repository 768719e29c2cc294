/*
 * Stores, deletes and reads lesson rows through the shared database helper, and moves each call
 * onto the IO dispatcher. A row is identified by its course_uuid and lesson_uuid pair. Storing
 * tries an insert before anything else. The list methods call the single-row methods one lesson at
 * a time.
 */
package datasource.local

import android.database.sqlite.SQLiteException
import app.data.AppDatabase
import app.data.LessonsTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LessonLocalDataSource {
    /**
     * Returns whatever the helper returns from the insert, or from the update after a failure.
     * Only SQLiteException leads to the update; any other exception propagates.
     */
    suspend fun storeLesson(lesson: LessonsTable) = withContext(Dispatchers.IO) {
       try {
           return@withContext AppDatabase.getHelper().insertObject(lesson)
       }catch (e: SQLiteException){
           // Insert failed, so update the row with the same course and lesson instead
           return@withContext AppDatabase.getHelper().updateObjectWhere(lesson,
               arrayOf("course_uuid","lesson_uuid"),
               arrayOf(lesson.courseUuid, lesson.lessonUuid)
           )
       }

    }

    suspend fun storeLessons(lessons: List<LessonsTable>) = withContext(Dispatchers.IO) {
        // Lessons are stored in list order and their results are discarded. An exception that
        // escapes stops the loop after earlier lessons are already written.
        for (lesson in lessons) {
            storeLesson(lesson)
        }
    }

    suspend fun deleteLesson(courseUuid: String, lessonUuid: String) =
        withContext(Dispatchers.IO) {
            return@withContext AppDatabase.getHelper().deleteRowsWhere(
                "lessons",
                arrayOf("course_uuid","lesson_uuid"),
                arrayOf(courseUuid, lessonUuid)
            )
        }

    suspend fun deleteLessons(lessons: List<LessonsTable>) = withContext(Dispatchers.IO) {
        for (lesson in lessons) {
            // Only the uuid pair of each lesson is used; its other fields are ignored.
            deleteLesson(lesson.courseUuid, lesson.lessonUuid)
        }
    }

    suspend fun getLesson(
        courseUuid: String,
        lessonUuid: String,
    ) = withContext(Dispatchers.IO) {
        return@withContext AppDatabase.getHelper().findOne(
            LessonsTable::class.java,
            arrayOf("course_uuid","lesson_uuid"),
            arrayOf(courseUuid, lessonUuid)
        )
    }

    suspend fun getCourseLessons(
        courseUuid: String,
    ): List<LessonsTable> = withContext(Dispatchers.IO) {
        // Filters on course_uuid alone, so every lesson row of that course matches.
        return@withContext  AppDatabase.getHelper().findListWhere(
            LessonsTable::class.java,arrayOf("course_uuid"),
            arrayOf(courseUuid),
            null,
            null
        )
    }
}
