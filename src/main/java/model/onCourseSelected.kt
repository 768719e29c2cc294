/*
 * Switches the hub to a chosen course: it publishes the course, observes its data, looks up
 * variations on the IO dispatcher, then refreshes everything.
 */
package model

import hub.model.HubFragmentViewModel

import app.data.Course
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HubFragmentViewModel.onCourseSelected(course: Course) {
    courseLiveData.value = course
    observeCourseSpecific(course)
    // Only the lookup runs on Dispatchers.IO, and the LiveData value is set after withContext
    // returns to the caller's context.
    val hasVariations = withContext(Dispatchers.IO) {
        hasVariations(course)
    }
    unlimitedBannerLiveData.value = hasVariations
    updateAll()
}
