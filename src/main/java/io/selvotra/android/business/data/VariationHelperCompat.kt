/*
 * Gives code that cannot suspend a static, blocking way to get a course's general variation from
 * one shared VariationsRepository.
 */
package io.selvotra.android.business.data

import app.data.Course
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.repository.VariationsRepository
import kotlinx.coroutines.runBlocking

class VariationHelperCompat {
    companion object {
        val helper: VariationsRepository = VariationsRepository()

        @JvmStatic
        fun getGeneralVariation(course: Course): CourseVariation? {
            try {
                return runBlocking { helper.getGeneralVariation(course) }
            } catch (e: InterruptedException) {
                // If the blocked thread is interrupted, the caller gets null instead of an
                // exception.
                return null
            }
        }
    }
}
