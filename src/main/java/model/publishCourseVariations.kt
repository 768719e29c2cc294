package model

/**
 * Replaces any previous variations; LiveData setValue must run on the main thread.
 */
suspend fun HubFragmentViewModel.publishCourseVariations(variations: HubFragmentViewModel.CourseVariations) {
    _courseVariationsLiveData.value = variations
}
