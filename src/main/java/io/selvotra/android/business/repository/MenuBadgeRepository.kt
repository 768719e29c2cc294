/*
 * Keeps one ContentBadgeTable row per menu item key in ContentBadgeLocalDataSource. getMenuBadges
 * turns the stored timestamps into flags, onMenuOpened fills the seen time, and onMenuItemOpened
 * fills the opened time. A row that does not exist yet is created on first write.
 */
package io.selvotra.android.business.repository

import app.data.ContentBadgeTable
import app.logging2.ErrorReporter
import datasource.local.ContentBadgeLocalDataSource
import org.joda.time.DateTime

// Tracks when the badge of each menu item was seen and when the item was opened

class MenuBadgeRepository {

    companion object {}

    /**
     * Each key names the badge row stored for that item.
     */
    enum class MenuItem2(val key: String) {
            KEYBOARD_TIPS("menu_keyboard_tips")
    }

    class MenuBadge(val menuItem: MenuItem2, val menuOpened: Boolean, val itemOpened: Boolean)

    private val logger = ErrorReporter(MenuBadgeRepository::class.java.simpleName)
    /**
     * The store is built with every MenuItem2 key.
     */
    private val badgeStore = ContentBadgeLocalDataSource(MenuItem2.values().map { it.key })

    suspend fun getMenuBadges(): List<MenuBadge> {
        return MenuItem2.entries.map {
            val badge = badgeStore.getContentBadge(it.key)
            // A missing row or a null timestamp gives false for that flag.
            MenuBadge(it, badge?.badgeSeenTimestamp != null, badge?.badgeOpenedTimestamp != null)
        }
    }

    suspend fun onMenuItemOpened(item: MenuItem2) {
        val now = DateTime.now()
        (badgeStore.getContentBadge(item.key) ?: ContentBadgeTable().apply { content = item.key }).apply {
            // Fill in badge timestamp if empty
            if (this.badgeOpenedTimestamp.isNullOrEmpty()) {
                // The value is Joda's ISO-8601 text. A value that is already set is kept, so the
                // first opening wins and repeat calls write nothing.
                this.badgeOpenedTimestamp = now.toString()
                badgeStore.storeContentBadge(this)
            }
        }
    }

    suspend fun onMenuOpened(list: List<MenuBadge>) {
        val now = DateTime.now()

        // Only the badges passed in are stamped, and all of them share the single `now` taken
        // above.
        list.forEach {
            (badgeStore.getContentBadge(it.menuItem.key) ?: ContentBadgeTable().apply { content = it.menuItem.key }).apply {
                // Fill in badge timestamp if empty
                if (this.badgeSeenTimestamp.isNullOrEmpty()) {
                    this.badgeSeenTimestamp = now.toString()
                    badgeStore.storeContentBadge(this)
                }
            }
        }
    }

}
