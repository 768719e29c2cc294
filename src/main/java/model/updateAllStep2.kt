/*
 * Step two of a full refresh recomputes the active course variations.
 */
package model

import hub.model.HubFragmentViewModel

suspend fun HubFragmentViewModel.updateAllStep2() {
    updateActiveVariations()
}
