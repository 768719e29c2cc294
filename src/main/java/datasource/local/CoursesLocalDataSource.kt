/*
 * Reads and writes course records off the main thread on Dispatchers.IO, using two stores:
 * AppDatabase for Course rows and PublicDataHelper for CoursesTable rows. Every lookup and write
 * is keyed on the course_uuid column. Writes first try an update and insert only when no row
 * changed. The class keeps no fields and obtains the store through getInstance on each call.
 */
package datasource.local

import android.database.sqlite.SQLiteException
import app.data.AppDatabase
import app.data.Course
import app.data.CoursesTable
import app.data.PublicDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoursesLocalDataSource {

    suspend fun getCourse(courseUuid: String): Course? {
        return withContext(Dispatchers.IO){
            // The column and value arrays pair by position, giving the single condition
            // course_uuid equals courseUuid.
            AppDatabase.getInstance().findOne(Course::class.java, arrayOf("course_uuid"), arrayOf(courseUuid))
        }
    }

    suspend fun getCourses(): List<Course> {
        return withContext(Dispatchers.IO) {
            AppDatabase.getInstance().queryList(Course::class.java, null, null, null, null)
        }
    }

    suspend fun getPublicCourse(courseUuid: String): CoursesTable? {
        return withContext(Dispatchers.IO) {
            PublicDataHelper.getInstance().findOne(CoursesTable::class.java, arrayOf("course_uuid"), arrayOf(courseUuid))
        }
    }

    suspend fun getPublicCourses(): List<CoursesTable> {
        return withContext(Dispatchers.IO) {
            PublicDataHelper.getInstance().queryList(CoursesTable::class.java, null, null, null, null)
        }
    }

    suspend fun updateCourse(course: Course) {
        withContext(Dispatchers.IO) {
            // The update matches rows by courseUuid, and a count of 0 (no such row yet) sends the
            // course down the insert path.
            val rowsUpdated = AppDatabase.getInstance().updateObject(course, "course_uuid = ?", arrayOf(course.courseUuid))

            // nothing updated: insert the course instead
            if(rowsUpdated <= 0){
                // Only SQLiteException is caught here, so other exceptions from the insert, and
                // any from the update, still reach the caller.
                try {
                    AppDatabase.getInstance().insertObject(course)
                }catch (e: SQLiteException){
                    // insert failure is ignored
                }
            }
        }
    }

    suspend fun updatePublicCourse(course: CoursesTable) {
        withContext(Dispatchers.IO) {
            // Same update-then-insert logic as updateCourse, applied to PublicDataHelper and
            // CoursesTable.
            val rowsUpdated = PublicDataHelper.getInstance().updateObject(course, "course_uuid = ?", arrayOf(course.courseUuid))

            // nothing updated: insert the course instead
            if(rowsUpdated <= 0){
                try {
                    PublicDataHelper.getInstance().insertObject(course)
                }catch (e: SQLiteException){
                    // insert failure is ignored
                }
            }
        }
    }
}
