/*
 * Resolves playable audio URIs for course cards, preferring a file already in local media storage
 * and otherwise downloading it from a remote base path and storing it. Word, context and
 * conjugation getters differ only in the directory segment of the path they build.
 * setAudiosToQuestion fills a card's URIs from these getters. Each lookup step is recorded as
 * extra context on the error reporter, and a null result means the audio could not be obtained.
 */
package app.audio

import android.net.Uri
import network.AudioException
import app.logging2.ErrorReporter
import strings.AudioStrings
import datasource.local.FilesLocalDataSource
import datasource.remote.FilesRemoteDataSource
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.repository.PublicConfigRepository

class AudioRepository {
    private val logger = ErrorReporter(AudioRepository::class.java.simpleName)

    private val audioStorage = FilesLocalDataSource()
    private val remoteSource = FilesRemoteDataSource()
    private val publicConfigRepository = PublicConfigRepository()

    // Looks up the audio file locally first, otherwise downloads and stores it
    private suspend fun getAudio(path: String): Uri? {
        logger.addExtra("getAudio() $path")
        val uri = audioStorage.getUri(path, FilesLocalDataSource.StorageDir.MEDIA)
        logger.addExtra("getAudio() local: $uri")
        if (uri != null) {
            return uri
        }
        // Only AudioException is turned into null; any other exception from the download or store
        // propagates to the caller.
        return try {
            val stream = remoteSource.download(DataProvider.holder.context.getString(AudioStrings.BASE_PATH), path)
            logger.addExtra("getAudio() remote: $stream")
            if (stream == null) {
                null
            } else {
                // Stores under the same path and directory the local lookup reads, and returns the
                // store's URI.
                audioStorage.storeFileToUri(path, FilesLocalDataSource.StorageDir.MEDIA, stream)
            }
        } catch (e: AudioException) {
            null
        }
    }

    /**
     * For example, path "abc", language "en", directory "word" gives "v1/abc/word/en.mp3".
     */
    private fun buildAudioPath(path: String, language: String, directory: String) =
        "v1/$path/$directory/$language.mp3"

    suspend fun getConjugationAudio(path: String, language: String): Uri? =
        getAudio(buildAudioPath(path, language, "conjugation_exercise"))

    suspend fun getContextAudio(path: String, language: String): Uri? =
        getAudio(buildAudioPath(path, language, "context"))

    suspend fun getWordAudio(path: String, language: String): Uri? =
        getAudio(buildAudioPath(path, language, "word"))

    suspend fun setAudiosToQuestion(card: Card) {
        // Without a voiceUuid the card is left unchanged.
        val path = card.course.voiceUuid ?: return

        // The audio hash is passed as the language argument, so it becomes the file name; a null
        // hash keeps the previous voiceUri.
        card.sense.audioHash?.also {
            card.voiceUri = getWordAudio(path, it)
        }

        // Context audio goes to audioUri, separate from the word audio in voiceUri.
        card.context.audioHash?.also {
            card.audioUri = getContextAudio(path, it)
        }
    }
}
