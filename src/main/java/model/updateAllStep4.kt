/*
 * Step four of a full refresh updates the notifications icon.
 */
package model

import hub.model.HubFragmentViewModel

suspend fun HubFragmentViewModel.updateAllStep4() {
    updateNotificationsIcon()
}
