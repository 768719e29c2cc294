/*
 * Fetches one word's audio by context key and audio hash, stores it on the word slot, and logs the
 * word before and after loading.
 */
package app.model.sentence

class WordAudioLoader(
    private val viewModel: SentenceBuilderViewModel,
    private val wordSlot: SentenceBuilderViewModel.SentenceSet.Sentence.WordSlot,
    private val contextKey: String,
    private val audioHash: String
) {
    suspend fun run() {
        viewModel.logger.info("starting audio for ${wordSlot.parsed.word}")
        val audioUri = viewModel.audioRepository.getWordAudio(contextKey, audioHash)
        wordSlot.audioUri = audioUri
        viewModel.logger.info("audio loaded for ${wordSlot.parsed.word}")
    }
}
