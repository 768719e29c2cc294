/*
 * Attaches a grammar guide to a card using the card's grammar table path. It first tries to parse
 * JSON stored under that path in local data storage. Otherwise it downloads the file, stores it
 * under the same path and parses the stored copy. Parse errors are reported along with the
 * offending text. A parse error, missing download, failed store or AudioException all give null.
 */
package app.audio

import app.data.AnnotatedDbHelper
import network.AudioException
import app.logging2.ErrorReporter
import strings.AudioStrings
import datasource.local.FilesLocalDataSource
import datasource.remote.FilesRemoteDataSource
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.model.GrammarGuide
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.repository.PublicConfigRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GrammarRepository {

    private val logger = ErrorReporter(GrammarRepository::class.java.simpleName)

    private val fileSource = FilesLocalDataSource()
    private val remoteSource = FilesRemoteDataSource()

    private val repository = PublicConfigRepository()

    /**
     * Leaves grammarGuide untouched when the card has no path. Otherwise it overwrites the field,
     * even with null when nothing could be loaded.
     */
    suspend fun setGrammarToQuestion(q: Card) {
        q.homograph.grammarTablePaths?.path?.let {
            q.grammarGuide = getGrammar(it)
        }
    }

    private suspend fun getGrammar(path: String): GrammarGuide? {
        logger.addExtra("getGrammar() $path")

        val grammarLocal = withContext(Dispatchers.IO) {
            val text = fileSource.getString(path, FilesLocalDataSource.StorageDir.DATA)

            // Unparseable local JSON is treated like a missing file, so control falls through to a
            // fresh download.
            return@withContext if (text != null) {
                try {
                    AnnotatedDbHelper.fromJson(text, GrammarGuide::class.java)
                } catch (ex: Exception) {
                    fileSource.logger.captureExceptionWithTags(
                        ex,
                        true,
                        mapOf("text" to text)
                    )
                    null
                }
            } else {
                null
            }
        }
            .also { logger.addExtra("getGrammar() local: $it") }

        if (grammarLocal != null) {
            return grammarLocal
        }

        // Not cached yet: download it and store it locally
        try {
            // The download receives the base URL read from the string resource together with the
            // same relative path used for local storage.
            val url = DataProvider.instance.context.getString(AudioStrings.grammar)
            val remoteStream = remoteSource.download(url, path)
                .also { logger.addExtra("getGrammar() remote: $it") }
            if (remoteStream == null) {
                return null
            }

            val storedFile = withContext(Dispatchers.IO) {
                fileSource.storeFile(
                    path,
                    FilesLocalDataSource.StorageDir.DATA,
                    remoteStream
                )
            }
            if (storedFile == null) {
                return null
            }

            // Parses the file just written, so a later call for the same path can find it locally.
            return withContext(Dispatchers.IO) {
                val text = fileSource.readString(storedFile)
                return@withContext text?.let {
                    try {
                        AnnotatedDbHelper.fromJson(it, GrammarGuide::class.java)
                    } catch (ex: Exception) {
                        fileSource.logger.captureExceptionWithTags(
                            ex,
                            true,
                            mapOf("text" to it, "path" to path)
                        )
                        null
                    }
                }
            }
        } catch (ex: AudioException) {
            return null
        }
    }
}
