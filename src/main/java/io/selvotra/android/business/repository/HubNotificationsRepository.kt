/*
 * Tracks, for each hub notification type, whether it has been seen and opened, storing both as
 * timestamp text in a local content-badge store keyed by "notification_" plus the type id. A null
 * or empty timestamp means not yet. getNotifications builds the hub list, and
 * isAnyNotificationNotSeen and onNotificationsPageOpened walk that same list, so they only touch
 * the types it returns. onNotificationOpened stamps one type, while allDone stamps every type in
 * the background.
 */
package io.selvotra.android.business.repository

import billing.SubscriptionRepository
import datasource.local.ContentBadgeLocalDataSource
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.data.ContentBadgeTable
import app.data.Course
import org.joda.time.DateTime
import org.joda.time.Days

class HubNotificationsRepository {

    /**
     * The store is given the key of every type up front, including types that getNotifications may
     * leave out.
     */
    private val store = ContentBadgeLocalDataSource(NotificationType.values().map { notificationKey(it) })
    private val settings = SubscriptionRepository()

    class HubNotification(val type: NotificationType, val opened: Boolean)

    enum class NotificationType(val id: String) {
        CUES("cues"),
        LEARNING_PLAN("learning_plan"),
        CUSTOM_DECKS("custom_decks"),
        HOW_TO_USE("how_to_use_selvotra"),
        WORDLIST_UPDATE("wordlist_update"),
        WIDGET("widget"),
        SCHOOLS_BUSINESS("schools_and_business")
    }

    companion object {
        @JvmStatic
        fun allDone() {
            // Fire-and-forget on the IO dispatcher using a fresh repository instance, so callers
            // get no signal when the writes finish.
            DataProvider.scope.launch(Dispatchers.IO) {
                HubNotificationsRepository().markAllBadgesDone()
            }
        }
    }

    /**
     * For example, WIDGET gives "notification_widget".
     */
    private fun notificationKey(type: NotificationType): String = "notification_${type.id}"

    private suspend fun isOpened(type: NotificationType): Boolean {
        // A missing row or an empty opened timestamp both count as unopened.
        return store.getContentBadge(notificationKey(type))?.badgeOpenedTimestamp.orEmpty().isNotEmpty()
    }

    private suspend fun makeHubNotification(type: NotificationType): HubNotification {
        return HubNotification(type, isOpened(type))
    }

    /**
     * Overwrites both timestamps of every type with one shared instant, including timestamps that
     * were already set.
     */
    private suspend fun markAllBadgesDone() {
        val now = DateTime.now()
        NotificationType.values().forEach { type ->
            store.storeContentBadge(
                ContentBadgeTable().apply {
                    content = notificationKey(type)
                    badgeOpenedTimestamp = now.toString()
                    badgeSeenTimestamp = now.toString()
                }
            )
        }
    }

    /**
     * The order of additions is the display order. CUSTOM_DECKS is added only when the account has
     * a createdAt, the feature is enabled for the course, the access check passes, and at least
     * three whole days lie between createdAt and the server-adjusted now. For example, an account
     * created two days and 23 hours ago counts as 2 days and is left out.
     */
    suspend fun getNotifications(targetLanguageUnit: Course): List<HubNotification> = withContext(Dispatchers.IO) {
        val items = ArrayList<HubNotification>()

        items.add(makeHubNotification(NotificationType.SCHOOLS_BUSINESS))

        // Cues
        items.add(makeHubNotification(NotificationType.CUES))
        // Learning plan
        items.add(makeHubNotification(NotificationType.LEARNING_PLAN))
        // Custom decks
        AccountManager.getInstance().account?.createdAt?.let { createdAt ->
            if (AppUtils.isBribeVoEnabled(targetLanguageUnit) &&
                (Days.daysBetween(
                    DateTime(createdAt),
                    AppUtils.applyServerOffset(DateTime())
                ).days >= 3) &&
                settings.hasActiveAccess()
            ) {
                // Only shown once the account is at least three days old
                items.add(makeHubNotification(NotificationType.CUSTOM_DECKS))
            }
        }

        // How to use
        items.add(makeHubNotification(NotificationType.HOW_TO_USE))
        // Wordlist update
        items.add(makeHubNotification(NotificationType.WORDLIST_UPDATE))
        // Home screen widget
        items.add(makeHubNotification(NotificationType.WIDGET))

        items
    }

    suspend fun isAnyNotificationNotSeen(targetLanguageUnit: Course): Boolean {
        for (item in getNotifications(targetLanguageUnit)) {
            val badge = store.getContentBadge(notificationKey(item.type))
            // A missing row counts as unseen, and the first unseen type ends the loop early.
            if (badge?.badgeSeenTimestamp.orEmpty().isEmpty()) {
                return true
            }
        }

        return false
    }

    suspend fun onNotificationOpened(type: NotificationType) {
        // With no stored row, a new one keyed by the type starts with both timestamps empty.
        val notification = store.getContentBadge(notificationKey(type)) ?: ContentBadgeTable().apply {
            content = notificationKey(type)
        }
        var updated = false
        val now = DateTime.now()
        if (notification.badgeSeenTimestamp.isNullOrEmpty()) {
            notification.badgeSeenTimestamp = now.toString()
            updated = true
        }
        if (notification.badgeOpenedTimestamp.isNullOrEmpty()) {
            notification.badgeOpenedTimestamp = now.toString()
            updated = true
        }
        // Existing timestamps are never replaced, so the first open wins, and nothing is written
        // when both were already set.
        if (updated) {
            store.storeContentBadge(notification)
        }
    }

    suspend fun onNotificationsPageOpened(targetLanguageUnit: Course) {
        for (item in getNotifications(targetLanguageUnit)) {
            val badge = store.getContentBadge(notificationKey(item.type)) ?:
            ContentBadgeTable().apply {
                content = notificationKey(item.type)
            }
            // Only the seen time is set here, so visiting the page clears the unseen state but
            // leaves each type unopened.
            if (badge.badgeSeenTimestamp.orEmpty().isEmpty()) {
                badge.badgeSeenTimestamp = DateTime.now().toString()

                store.storeContentBadge(badge)
            }
        }
    }
}
