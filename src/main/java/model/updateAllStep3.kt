/*
 * Step three of a full refresh updates the notification banners.
 */
package model

import hub.model.HubFragmentViewModel

suspend fun HubFragmentViewModel.updateAllStep3() {
    updateNotificationBanners()
}
