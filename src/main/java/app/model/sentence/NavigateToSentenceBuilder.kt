/*
 * Reports the sentence builder popup as opened through a new ContentPopupRepository instance.
 */
package app.model.sentence

import io.selvotra.android.business.repository.ContentPopupRepository

class NavigateToSentenceBuilder(private val viewModel: SentenceBuilderViewModel) {
    suspend fun run() {
        ContentPopupRepository().onPopupOpened(ContentPopupRepository.PopupType.SENTENCE_BUILDER)
    }
}
