package model

/**
 * Same call as refreshCourseStatus, so both refresh active variations identically.
 */
suspend fun HubFragmentViewModel.updateAllStep2() {
    updateActiveVariationsFor()
}
