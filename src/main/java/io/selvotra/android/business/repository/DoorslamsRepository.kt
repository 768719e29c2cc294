package io.selvotra.android.business.repository

import app.data.Course

/**
 * The doorslam screens (activity class names) that must come before the next guess card: the
 * sets-overdone screen while the course's completed sets wait for the server.
 */
class DoorslamsRepository {

    private val progressRepository = ProgressRepository()

    suspend fun getDoorslams(course: Course, force: Boolean): ArrayList<String> {
        val doorslams = ArrayList<String>()
        if (progressRepository.isStudyLimitReached()) {
            doorslams.add(SETS_OVERDONE)
        }
        return doorslams
    }

    companion object {
        const val SETS_OVERDONE = "io.selvotra.android.learn.activity.SetsOverdoneDoorslamActivity"
    }
}
