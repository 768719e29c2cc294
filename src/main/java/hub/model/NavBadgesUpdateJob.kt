package hub.model

import io.selvotra.android.business.repository.Exercise

private fun NavBadgesUpdateJob(
    viewModel: HubFragmentViewModel,
    badges: List<Exercise.HubBadge>
) {
    // LiveData.setValue must run on the main thread; elsewhere it throws.
    viewModel.navBadgesLiveData.setValue(badges)
}
