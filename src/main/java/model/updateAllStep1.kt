/*
 * Step one of a full refresh recomputes the learning totals.
 */
package model

import hub.model.HubFragmentViewModel

suspend fun HubFragmentViewModel.updateAllStep1() {
    updateLearningTotals()
}
