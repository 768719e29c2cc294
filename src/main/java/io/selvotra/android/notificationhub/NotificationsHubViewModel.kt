/*
 * Loads the hub notifications for the current course and exposes them as LiveData of display
 * models. Loading starts as soon as the view model is built and runs in viewModelScope. It
 * publishes the mapped list and only then tells the repository that the page was opened. Opening
 * one notification reports its type to the repository and reloads the list, so observers receive a
 * fresh list that reflects the change. Each NotificationUiModel turns a notification's type into
 * the icon attribute and string ids the screen needs.
 */
package io.selvotra.android.notificationhub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.resources.AttrIds
import app.speech.SpeechViewModel
import app.strings.StringIds
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.repository.HubNotificationsRepository
import kotlinx.coroutines.launch

class NotificationsHubViewModel : SpeechViewModel() {

    /**
     * Holds no value until the first load finishes, and is never set if there is no course.
     */
    val notifications = MutableLiveData<List<NotificationUiModel>>()

    private val repository = HubNotificationsRepository()

    init {
        loadNotifications()
    }

    /**
     * When there is no course, the coroutine returns early and leaves notifications unchanged.
     */
    private fun loadNotifications() {
        viewModelScope.launch {
            val course = AccountManager.getInstance().course ?: return@launch
            val items = repository.getNotifications(course)
            // Assigning value rather than calling postValue relies on viewModelScope running on
            // the main thread.
            notifications.value = items.map { NotificationUiModel(it) }
            // Runs after the list is published, so the list shown is the one read before the
            // page-opened call.
            repository.onNotificationsPageOpened(course)
        }
    }

    fun onNotificationOpened(notification: NotificationUiModel) {
        viewModelScope.launch {
            // Marks the notification by type rather than by instance, then reloads so the unread
            // dot is redrawn from the repository's state.
            repository.onNotificationOpened(notification.notification.type)
            loadNotifications()
        }
    }

    /**
     * All five ids are vals assigned in init. Kotlin requires the when to cover every
     * NotificationType for them to be definitely assigned, so a new type fails to compile until a
     * branch is added here.
     */
    class NotificationUiModel(
        val notification: HubNotificationsRepository.HubNotification
    ) {
        /**
         * Holds an attribute id from AttrIds, not a drawable; NotificationAdapter resolves it
         * against its context before showing it.
         */
        val iconRes: Int
        val titleRes: Int
        val descriptionRes: Int
        val buttonRes: Int
        val actionRes: Int

        init {
            when (notification.type) {
                HubNotificationsRepository.NotificationType.CUES -> {
                    iconRes = AttrIds.hub_icon_cues
                    titleRes = StringIds.hub_cues_title
                    descriptionRes = StringIds.hub_cues_description
                    buttonRes = StringIds.hub_cues_button
                    actionRes = StringIds.hub_cues_action
                }
                HubNotificationsRepository.NotificationType.WIDGET -> {
                    iconRes = AttrIds.hub_icon_widget
                    titleRes = StringIds.hub_widget_title
                    descriptionRes = StringIds.hub_widget_description
                    buttonRes = StringIds.hub_widget_button
                    actionRes = StringIds.hub_widget_action
                }
                HubNotificationsRepository.NotificationType.WORDLIST_UPDATE -> {
                    iconRes = AttrIds.hub_icon_wordlist_update
                    titleRes = StringIds.hub_wordlist_update_title
                    descriptionRes = StringIds.hub_wordlist_update_description
                    buttonRes = StringIds.hub_wordlist_update_button
                    actionRes = StringIds.hub_wordlist_update_action
                }
                HubNotificationsRepository.NotificationType.HOW_TO_USE -> {
                    iconRes = AttrIds.hub_icon_how_to_use
                    titleRes = StringIds.hub_how_to_use_title
                    descriptionRes = StringIds.hub_how_to_use_description
                    buttonRes = StringIds.hub_how_to_use_button
                    actionRes = StringIds.hub_how_to_use_action
                }
                HubNotificationsRepository.NotificationType.LEARNING_PLAN -> {
                    iconRes = AttrIds.hub_icon_learning_plan
                    titleRes = StringIds.hub_learning_plan_title
                    descriptionRes = StringIds.hub_learning_plan_description
                    buttonRes = StringIds.hub_learning_plan_button
                    actionRes = StringIds.hub_learning_plan_action
                }
                HubNotificationsRepository.NotificationType.CUSTOM_DECKS -> {
                    iconRes = AttrIds.hub_icon_custom_decks
                    titleRes = StringIds.hub_custom_decks_title
                    descriptionRes = StringIds.hub_custom_decks_description
                    buttonRes = StringIds.hub_custom_decks_button
                    actionRes = StringIds.hub_custom_decks_action
                }
                HubNotificationsRepository.NotificationType.SCHOOLS_BUSINESS -> {
                    iconRes = AttrIds.hub_icon_schools_business
                    titleRes = StringIds.hub_schools_business_title
                    descriptionRes = StringIds.hub_schools_business_description
                    buttonRes = StringIds.hub_schools_business_button
                    actionRes = StringIds.hub_schools_business_action
                }
            }
        }
    }
}
