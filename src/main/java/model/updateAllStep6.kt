package model

/**
 * Updates navigation badges only; takes no course and returns nothing.
 */
suspend fun HubFragmentViewModel.updateAllStep6() {
    updateNavBadgesFor()
}
