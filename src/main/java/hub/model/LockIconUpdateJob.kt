/*
 * Publishes a lock icon to the view model's lock icon LiveData.
 */
package hub.model

private fun LockIconUpdateJob(
    viewModel: HubFragmentViewModel,
    lockIcon: HubFragmentViewModel.LockIcon
) {
    // LiveData.setValue must be called on the main thread.
    viewModel.lockIconLiveData.setValue(lockIcon)
}
