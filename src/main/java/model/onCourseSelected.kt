package model

import app.data.Course
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HubFragmentViewModel.onCourseSelected(course: Course) {
    _courseLiveData.value = course
    observeCourseSpecific(course)
    // Checked on the IO dispatcher; the banner is then set back on the caller's context.
    val hasVariations = withContext(Dispatchers.IO) {
        hasVariations(course)
    }
    _unlimitedBannerLiveData.value = hasVariations
    updateAllFor()
}
