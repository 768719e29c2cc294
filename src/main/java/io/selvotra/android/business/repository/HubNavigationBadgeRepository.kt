/*
 * Keeps one stored record per badge type, keyed by its id, with seen and opened timestamps, to
 * decide which hub badges still show. getBadges returns each type whose record is missing or has a
 * null opened time; onItemOpened fills in a type's missing timestamps; allDone stamps every type
 * at once.
 */
package io.selvotra.android.business.repository

import app.data.ContentBadgeTable
import datasource.local.ContentBadgeLocalDataSource
import io.selvotra.android.business.data.DataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class HubNavigationBadgeRepository {

    enum class BadgeType(val id: String) {
        DAILY_GOAL("hub_daily_goal")
    }

    companion object {
        /**
         * Returns at once; the writes run later on the IO dispatcher in a new repository instance.
         */
        fun allDone() {
            DataProvider.instance.launch(Dispatchers.IO) {
                HubNavigationBadgeRepository().markAllBadgesDone()
            }
        }
    }

    private val localDataSource =
        ContentBadgeLocalDataSource(BadgeType.values().map { it.id })

    private suspend fun markAllBadgesDone() {
        // Every record gets this one time and is overwritten even if it already existed.
        val timestamp = DateTime.now()
        BadgeType.values().forEach {
            val contentBadge = ContentBadgeTable().apply {
                content = it.id
                badgeOpenedTimestamp = timestamp.toString()
                badgeSeenTimestamp = timestamp.toString()
            }
            localDataSource.storeContentBadge(contentBadge)
        }
    }

    // A badge stays visible until it has been opened.
    suspend fun getBadges(): List<BadgeType> {
        return ArrayList<BadgeType>().also {
            BadgeType.values().forEach { badgeType ->
                val localBadge = localDataSource.getContentBadge(badgeType.id)
                // An empty-string opened time still hides the badge here.
                if (localBadge?.badgeOpenedTimestamp == null) {
                    it.add(badgeType)
                }
            }
        }
    }

    suspend fun onItemOpened(item: BadgeType) {
        val now = DateTime.now()
        // Only store when the badge is new or one of its timestamps was filled in.
        var updateLocal = false
        // A missing record starts with both timestamps set, so the checks below change nothing.
        val localItem = localDataSource.getContentBadge(item.id) ?: ContentBadgeTable().apply {
            content = item.id
            badgeSeenTimestamp = now.toString()
            badgeOpenedTimestamp = now.toString()
            updateLocal = true
        }
        localItem.apply {
            // Example: a record with a seen time but a null opened time gets only its opened time
            // set, then is stored.
            if (badgeSeenTimestamp.isNullOrEmpty()) {
                badgeSeenTimestamp = now.toString()
                updateLocal = true
            }
            if (badgeOpenedTimestamp.isNullOrEmpty()) {
                badgeOpenedTimestamp = now.toString()
                updateLocal = true
            }
        }
        if (updateLocal) {
            localDataSource.storeContentBadge(localItem)
        }
    }
}
