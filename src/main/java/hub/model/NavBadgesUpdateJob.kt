/*
 * Publishes the navigation badge list to the view model's badges LiveData, on the main thread.
 */
package hub.model

import io.selvotra.android.business.repository.HubNavigationBadgeRepository

private fun NavBadgesUpdateJob(
    viewModel: HubFragmentViewModel,
    badges: List<HubNavigationBadgeRepository.BadgeType>
) {
    viewModel.navBadgesLiveData.setValue(badges)
}
