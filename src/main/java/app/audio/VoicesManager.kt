/*
 * Keeps a course's voices in local storage and switches the course between a slow and a medium
 * voice. onVoicesUpdated must have stored the voices before a speed can be resolved to a voice
 * uuid. changeSpeed turns a speed into that uuid, saves it on the server, and only then updates
 * the local course and its cards.
 */
package app.audio

import app.data.Course
import app.data.VoicesTable
import datasource.local.VoicesLocalDataSource
import datasource.remote.CoursesRemoteDataSource
import app.event.Result
import app.logging2.ErrorReporter
import app.model.CourseStateVoices
import io.selvotra.android.business.repository.CoursesRepository

class VoicesManager {
    /**
     * Each key is compared with the speed text stored for a voice when resolving speeds in both
     * directions.
     */
    enum class Speed(val key: String) {
        SLOW("slow"),
        MEDIUM("medium")
    }

    private val logger = ErrorReporter(VoicesManager::class.java.simpleName)
    private val voicesLocalDataSource: VoicesLocalDataSource
    private val coursesRemoteDataSource: CoursesRemoteDataSource

    init {
        voicesLocalDataSource = VoicesLocalDataSource()
        coursesRemoteDataSource = CoursesRemoteDataSource()
    }

    suspend fun getVoiceUuidForSpeed(course: Course, speed: Speed): String? {
        // Gives null when no stored voice for this course has that speed.
        val voice = voicesLocalDataSource.getVoiceForSpeed(course.courseUuid, speed.key)
        return voice?.voiceUuid
    }

    suspend fun changeSpeed(course: Course, speed: Speed): Boolean {
        val voiceUuid = getVoiceUuidForSpeed(course, speed)
        if (voiceUuid == null) {
            return false
        }

        val result = coursesRemoteDataSource.setCourseVoiceUuid(
            courseUuid = course.courseUuid,
            voiceUuid = voiceUuid
        )

        // On any non-success result the course stays unchanged, so local state never leads the
        // server.
        if (result !is Result.Success) {
            return false
        }

        course.voiceUuid = voiceUuid
        CoursesRepository().updateCourse(course)
        CardsRepository().setVoice(course)
        return true
    }

    suspend fun getCourseActiveSpeed(course: Course): Speed {
        // MEDIUM is the fallback when the course has no voice or that voice is not stored locally.
        val voiceUuid = course.voiceUuid ?: return Speed.MEDIUM
        val voice = voicesLocalDataSource.getVoice(course.courseUuid, voiceUuid) ?: return Speed.MEDIUM
        // If the stored speed text matches neither key, first throws NoSuchElementException.
        return Speed.values().first { it.key == voice.speed }
    }

    suspend fun onVoicesUpdated(course: Course, voices: List<CourseStateVoices>) {
        voices.forEachIndexed { index, courseStateVoices ->
            val voice = VoicesTable()
            voice.courseUuid = course.courseUuid
            voice.voiceUuid = courseStateVoices.uuid
            voice.gender = courseStateVoices.gender.toString()
            voice.name = courseStateVoices.name
            voice.speed = courseStateVoices.speed.toString()
            // A voice's priority is its position in the incoming list, so the third voice gets
            // priority 2.
            voice.priority = index.toLong()
            voicesLocalDataSource.insertVoice(voice)
        }
    }
}
