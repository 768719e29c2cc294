/*
 * Refreshes the notification banners and then the lock icon, the same calls that updateAllStep3
 * and updateAllStep5 make.
 */
package model

import hub.model.HubFragmentViewModel

suspend fun HubFragmentViewModel.loadInitialState() {
    updateNotificationBanners()
    updateLockIcon()
}
