/*
 * Publishes week progress to weekLiveData; assigning value requires the main thread.
 */
package hub.model

private fun SetsUpdateJob(viewModel: HubFragmentViewModel, weekProgress: HubFragmentViewModel.WeekProgress) {
    viewModel.weekLiveData.value = weekProgress
}
