/*
 * Step five of a full refresh updates the lock icon.
 */
package model

import hub.model.HubFragmentViewModel

suspend fun HubFragmentViewModel.updateAllStep5() {
    updateLockIcon()
}
