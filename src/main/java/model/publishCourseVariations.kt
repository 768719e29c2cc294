/*
 * Hands the given variations to observers by replacing the value in courseVariationsLiveData.
 */
package model

import hub.model.HubFragmentViewModel

suspend fun HubFragmentViewModel.publishCourseVariations(variations: HubFragmentViewModel.CourseVariations) {
    courseVariationsLiveData.value = variations
}
