/*
 * Wraps one shared VoicesManager in static blocking calls, so code that cannot suspend can change
 * a course's speech speed, read the active speed, or report updated voices. Each call holds the
 * calling thread until the suspend call returns.
 */
package io.selvotra.android.business.data

import app.audio.VoicesManager
import app.data.Course
import app.model.CourseStateVoices
import kotlinx.coroutines.runBlocking

class VoicesHelperCompat {

    companion object {

        val helper: VoicesManager = VoicesManager()

        @JvmStatic
        fun changeSpeed(course: Course, speed: VoicesManager.Speed): Boolean {
            return runBlocking { helper.changeSpeed(course, speed) }
        }

        @JvmStatic
        fun getCourseActiveSpeed(course: Course): VoicesManager.Speed {
            try {
                return runBlocking { helper.getCourseActiveSpeed(course) }
            } catch (e: InterruptedException) {
                // An interrupted read falls back to MEDIUM speed.
                return VoicesManager.Speed.MEDIUM
            }
        }

        @JvmStatic
        fun onVoicesUpdated(course: Course, voices: List<CourseStateVoices>) {
            try {
                return runBlocking { helper.onVoicesUpdated(course, voices) }
            } catch (e: InterruptedException) {
                // NOOP
            }
        }
    }
}
