/*
 * Refreshes course status by recomputing active variations, the same call updateAllStep2 makes.
 */
package model

import hub.model.HubFragmentViewModel

suspend fun HubFragmentViewModel.refreshCourseStatus() {
    updateActiveVariations()
}
