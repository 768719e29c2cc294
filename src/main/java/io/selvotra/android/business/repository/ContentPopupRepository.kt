/*
 * Tracks, for each PopupType, whether its popup still needs to be shown, using a local badge store
 * keyed by the type's id. onPopupOpened records seen and opened timestamps, either by creating a
 * record or by filling in blank fields. isShowPopup returns true until a record with an opened
 * timestamp exists. allDone writes opened records for every type from a fresh repository on
 * DataProvider's scope, so no popup is shown after it runs.
 */
package io.selvotra.android.business.repository

import app.data.ContentBadgeTable
import datasource.local.ContentBadgeLocalDataSource
import io.selvotra.android.business.data.DataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class ContentPopupRepository {

    enum class PopupType(val id: String) {
        LISTENING_EXERCISE("popup_listening_exercise"),
        SPEAKING_EXERCISE("popup_speaking_exercise"),
        GRAMMAR_EXERCISE("popup_grammar_exercise"),
        GRAMMAR_HINTS("popup_grammar_hints"),
        DECKS("popup_decks"),
        CUSTOM_DECKS("popup_custom_decks"),
        WORD_LIST("popup_word_list"),
        DECK_REVIEW("popup_deck_review"),
        TEXTS("popup_texts"),
        ZENBENOR("popup_zenbenor"),
        SENTENCE_BUILDER("popup_sentence_builder")
    }

    /**
     * The store is built with the id of every PopupType, and each record is looked up by that id.
     */
    private val storage =
        ContentBadgeLocalDataSource(ArrayList<String>(PopupType.values().map { it.id }))

    /**
     * An existing record keeps any timestamps it already has; only null or empty fields get the
     * current time, and it is written back only if at least one field was filled.
     */
    suspend fun onPopupOpened(popup: PopupType) {
        val now = DateTime.now()
        var content: ContentBadgeTable? = storage.getContentBadge(popup.id)
        if (content == null) {
            content = ContentBadgeTable().apply {
                this.content = popup.id
                badgeSeenTimestamp = now.toString()
                badgeOpenedTimestamp = now.toString()
            }
            storage.storeContentBadge(content)
        } else {
            var changed = false
            if (content.badgeSeenTimestamp.isNullOrEmpty()) {
                content.badgeSeenTimestamp = now.toString()
                changed = true
            }
            if (content.badgeOpenedTimestamp.isNullOrEmpty()) {
                content.badgeOpenedTimestamp = now.toString()
                changed = true
            }
            if (changed) {
                storage.storeContentBadge(content)
            }
        }
    }

    /**
     * Only the opened timestamp decides the answer, so a record that has a seen timestamp but no
     * opened timestamp still shows the popup.
     */
    suspend fun isShowPopup(popup: PopupType): Boolean {
        val content: ContentBadgeTable? = storage.getContentBadge(popup.id)
        return content == null || content.badgeOpenedTimestamp.isNullOrEmpty()
    }

    /**
     * Unlike onPopupOpened, this stores a new record for every type without reading the old one,
     * so any earlier timestamps are replaced with now.
     */
    private suspend fun markAllBadgesDone() {
        val now = DateTime.now()
        for (entry in PopupType.values()) {
            val content =
                ContentBadgeTable().apply {
                    this.content = entry.id
                    badgeOpenedTimestamp = now.toString()
                    badgeSeenTimestamp = now.toString()
                }
            storage.storeContentBadge(content)
        }
    }

    companion object {
        @JvmStatic
        fun allDone() {
            DataProvider
                .scope
                .launch(Dispatchers.IO) {
                    val r = ContentPopupRepository()
                    r.markAllBadgesDone()
                }
        }
    }
}
