package model

/**
 * Updates only the notifications icon; no other hub state is touched here.
 */
suspend fun HubFragmentViewModel.updateAllStep4() {
    updateNotificationsIconFor()
}
