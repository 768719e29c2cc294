/*
 * Step six of a full refresh updates the navigation badges.
 */
package model

import hub.model.HubFragmentViewModel

suspend fun HubFragmentViewModel.updateAllStep6() {
    updateNavBadges()
}
