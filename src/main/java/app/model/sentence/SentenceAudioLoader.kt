/*
 * Fetches the sentence's context audio from the view model's repository using the given key and
 * the sentence's audio hash, then publishes it to the sentence's audioUri, logging the sentence
 * index before and after.
 */
package app.model.sentence

class SentenceAudioLoader(
    private val viewModel: SentenceBuilderViewModel,
    private val sentence: SentenceBuilderViewModel.SentenceSet.Sentence,
    private val contextKey: String
) {
    suspend fun run() {
        val logger = viewModel.logger
        val text = "starting audio for ${sentence.index}"
        logger.info(text)

        val audioLiveData = sentence.audioUri
        val audioUri = viewModel.audioRepository.getContextAudio(
            contextKey, sentence.context.audioHash
        )
        audioLiveData.value = audioUri
        viewModel.logger.info("audio loaded for ${sentence.index}")
    }
}
