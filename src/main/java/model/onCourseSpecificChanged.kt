package model

import hub.model.HubFragmentViewModel

import app.data.Course
import io.selvotra.android.business.repository.LearningTotalsProvider

/**
 * Course and snapshot may each be null and are passed through unchecked.
 */
suspend fun HubFragmentViewModel.onCourseSpecificChanged(
    course: Course?,
    snapshot: LearningTotalsProvider.Snapshot?
) {
    updateLearningTotalsFor(course!!, snapshot!!)
}
