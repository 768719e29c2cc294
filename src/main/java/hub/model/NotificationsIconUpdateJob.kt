/*
 * Publishes a notifications icon to the view model's notifications LiveData.
 */
package hub.model

private fun NotificationsIconUpdateJob(
    viewModel: HubFragmentViewModel,
    notificationsIcon: HubFragmentViewModel.NotificationsIcon
) {
    viewModel.notificationsIconLiveData.setValue(notificationsIcon)
}
