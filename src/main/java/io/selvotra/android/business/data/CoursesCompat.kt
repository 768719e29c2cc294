/*
 * Lets code that cannot suspend save a course. The caller blocks until the shared
 * CoursesRepository finishes the update.
 */
package io.selvotra.android.business.data

import app.data.Course
import io.selvotra.android.business.repository.CoursesRepository
import kotlinx.coroutines.runBlocking

class CoursesCompat {

    companion object {
        private val repository = CoursesRepository()

        @JvmStatic
        fun updateCourse(course: Course) {
            runBlocking {
                repository.updateCourse(course)
            }
        }
    }
}
