/*
 * Keeps the app's chosen theme in one static slot and saves changes to ParameterStore on an IO
 * coroutine. For signed-in users, init starts an async load of the stored key, and getTheme waits
 * for that load before it reads the slot. Stored strings resolve by key, then by legacy name, else
 * to AUTOMATIC.
 */
package io.selvotra.android.business.repository

import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ParameterStore
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ThemeRepository {
    companion object {
        /**
         * Null until a theme is set or resolved; getTheme then returns AUTOMATIC.
         */
        private var currentTheme: Theme? = null
        private var themeDeferred: Deferred<Unit>? = null

        @JvmStatic
        fun changeTheme(theme: Theme) {
            // The slot is set before the save runs, so getTheme shows the change at once.
            currentTheme = theme
            DataProvider.instance.launch(Dispatchers.IO) {
                ParameterStore.getInstance().putString(ParameterStore.THEME_KEY, theme.key)
            }
        }

        @JvmStatic
        fun resolveTheme(theme: String): Theme {
            val resolved = findTheme(theme)
            currentTheme = resolved

            return resolved
        }

        @JvmStatic
        fun init() {
            if (AccountManager.isSignedIn()) {
                themeDeferred = DataProvider.instance.async(Dispatchers.IO) {
                    // A missing stored value falls back to the AUTOMATIC key, and a stored
                    // "cosmos" resolves to DARK.
                    resolveTheme(ParameterStore.getInstance().getString(ParameterStore.THEME_KEY)
                        ?: Theme.AUTOMATIC.key)
                }
            }
        }

        @JvmStatic
        fun getTheme(): Theme {
            // Wait for the stored theme to be loaded, if loading was started
            val deferred = themeDeferred
            if (deferred != null) {
                // Blocks the calling thread until the load ends; once it has ended, later calls
                // return at once.
                runBlocking {
                    deferred.await()
                }
            }

            return currentTheme ?: Theme.AUTOMATIC
        }

        // Matches by key first, then by legacy name, falling back to AUTOMATIC
        private fun findTheme(s: String): Theme =
            Theme.entries.firstOrNull { it.key == s }
                ?: Theme.entries.firstOrNull { it.legacy != null && it.legacy == s }
                ?: Theme.AUTOMATIC
    }

    /**
     * findTheme also accepts legacy, but changeTheme only ever stores key.
     */
    enum class Theme(val key: String, val legacy: String? = null) {
        AUTOMATIC(key = "automatic"),
        LIGHT(key = "light", legacy = "paper"),
        DARK(key = "dark", legacy = "cosmos"),
    }
}
