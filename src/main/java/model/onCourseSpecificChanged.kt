package model

import hub.model.HubFragmentViewModel

import app.data.Course
import io.selvotra.android.business.repository.LearningTotalsProvider

/**
 * Course and snapshot may each be null; then nothing is updated.
 */
suspend fun HubFragmentViewModel.onCourseSpecificChanged(
    course: Course?,
    snapshot: LearningTotalsProvider.Snapshot?
) {
    if (course != null && snapshot != null) {
        updateLearningTotalsFor(course, snapshot)
    }
}
