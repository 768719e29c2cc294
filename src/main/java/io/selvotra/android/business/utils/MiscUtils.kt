/*
 * Stateless helpers: the stored reminder weekdays as a list, a timestamped path under the app
 * cache, the current word of a parsed lexical context, whether another package is missing,
 * disabled, installed or launchable, and a case-insensitive word test. Each call reads its inputs
 * afresh.
 */
package io.selvotra.android.business.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.model.DictionaryEntry
import org.joda.time.DateTime
import java.io.File
import java.util.NoSuchElementException

class MiscUtils {

    enum class InstallState2 {
        NONE,
        DISABLED,
        INSTALLED,
        LAUNCHABLE
    }


    companion object {

        @JvmStatic
        fun listWords(): List<String> {
            val storedValue = ParameterStore.getInstance().getString3(ParameterStore.LEARNING_REMINDER_WEEKDAYS_KEY)

            // The stored value is one space-separated string: "1 3 5" gives ["1", "3", "5"]. With
            // nothing stored, all seven day numbers are returned.
            return if (storedValue != null) {
                storedValue.split(" ")
            } else {

                listOf("1", "2", "3", "4", "5", "6", "7")
            }
        }

        fun createCacheFile(extension: String): File {
            val dir = File(DataProvider.holder.context.cacheDir.absoluteFile, "files")
            dir.mkdirs()

            // Only the path is built here; no file is created. The name is "File_", then the local
            // time in the pattern shown, then a dot and the extension.
            return File(dir, "File_" + DateTime().toString("yyyy-MM-dd-HH-mm-ss-SS") + "." + extension)
        }

        /**
         * The context's current word as plain text (the words of its current parts, space-joined):
         * what a review card's blank in the sentence takes.
         */
        fun toText(context: DictionaryEntry.LexicalContext): String =
            context.parsed.filter { it.isCurrent }.joinToString(" ") { it.word }

        /**
         * Unlike toText, which joins every current part and gives an empty string when none is
         * current, this returns only the first current part's word. It throws when no part is
         * current.
         */
        fun findWord(context: DictionaryEntry.LexicalContext): String {
            for (parsedWord in context.parsed) {
                if (parsedWord.isCurrent) {
                    return parsedWord.word
                }
            }

            throw NoSuchElementException("Collection contains no element matching the predicate.")
        }

        /**
         * The first matching check decides. An unknown package gives NONE, and any disabled
         * enabled-setting gives DISABLED. Otherwise the result depends on whether the package
         * handles a VIEW intent for its own store-details URL.
         */
        fun checkInstallState(context: Context, packageName: String): InstallState2 {
            try {
                val pm = context.packageManager
                pm.getPackageInfo(packageName, 0)

                val ds = pm.getApplicationEnabledSetting(packageName)
                if (ds == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || ds == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || ds == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                ) {
                    return InstallState2.DISABLED
                }

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                intent.setPackage(packageName)

                // The intent is pinned to the package, so only its own activities can match.
                val resInfo = pm.queryIntentActivities(intent, 0)
                return if (resInfo.isEmpty()) {
                    InstallState2.INSTALLED
                } else {
                    InstallState2.LAUNCHABLE
                }
            } catch (e: PackageManager.NameNotFoundException) {
                return InstallState2.NONE
            }

        }

        fun containsWord(sentence: String, word: String): Boolean {
            // Any case-insensitive occurrence returns true here, e.g. "cat" in "Concatenate".
            if (sentence.contains(word, ignoreCase = true)) {
                return true
            }

            val pos = sentence.indexOf(word, 0, ignoreCase = true)
            if (pos < 0) {
                return false
            }

            // the match must not be surrounded by letters or digits
            val leadingBoundary =
                pos == 0 || !Character.isLetterOrDigit(sentence[pos - 1])
            val trailingBoundary =
                pos + word.length == sentence.length || !Character.isLetterOrDigit(sentence[pos + word.length])

            return leadingBoundary && trailingBoundary
        }


    }
}
