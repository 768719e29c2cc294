package app.audio

import app.data.AnnotatedDbHelper
import app.event.Result
import app.logging2.ErrorReporter
import app.model.LexicalUnit
import app.model.LexicalUnitPage
import datasource.local.FilesLocalDataSource
import datasource.remote.CoursesRemoteDataSource
import datasource.remote.FilesRemoteDataSource
import io.selvotra.android.business.R
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.model.DictionaryEntry
import io.selvotra.android.business.repository.PublicConfigRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream
import network.AudioException

class LexicalUnitRepository {

	private val logger = ErrorReporter(LexicalUnitRepository::class.java.simpleName)

	private val localDataSource = FilesLocalDataSource()
	private val remoteDataSource = FilesRemoteDataSource()
	private val lexicalUnitApi = CoursesRemoteDataSource()
	private val publicConfigRepository = PublicConfigRepository()


	/**
	 * Cache-first lookup: the DATA copy stored under the id is parsed as JSON, and only when it is
	 * absent or fails to parse does the method download, store and parse a fresh copy.
	 */
	suspend fun getLexicalUnit(id: String): DictionaryEntry? {
		logger.addExtra("getLexicalUnit() $id")

		val local = withContext(Dispatchers.IO) {
			this@LexicalUnitRepository.localDataSource.getString(id, FilesLocalDataSource.StorageDir.DATA)
				?.let {
					try {
						AnnotatedDbHelper.fromJson(it, DictionaryEntry::class.java)
					} catch (e: Exception) {
						// A corrupt cached file is reported with its text and then treated as a
						// cache miss, so the code falls through to a download instead of failing.
						this@LexicalUnitRepository.localDataSource.logger.captureExceptionWithTags(e, true, mapOf("text" to it))
						null
					}
				}
		}
		logger.addExtra("getLexicalUnit() local: $local")
		if (local != null) {
			return local
		}

		var remote: InputStream? = null
		try {
			// The download base is read from the app's string resources through the shared context
			// holder.
			val root = DataProvider.holder.context.getString(R.string.learn_api)
			remote = this.remoteDataSource.download(root, id)
		} catch (e: AudioException) {
			// Download failures reach the caller as LexicalUnitException carrying only the id.
			throw LexicalUnitException(id)
		}
		logger.addExtra("getLexicalUnit() remote: $remote")
		try {
			if (remote == null) {
				// A null stream means nothing was fetched, so nothing is stored and the caller
				// gets null.
				return null
			}

			// Store the downloaded data locally, then read it back and parse it
			return withContext(Dispatchers.IO) {
				// The entry is parsed from the stored copy rather than from the stream, so a null
				// result from either storeFile or readString yields null.
				this@LexicalUnitRepository.localDataSource
					.storeFile(id, FilesLocalDataSource.StorageDir.DATA, remote)
					?.let {
						withContext(Dispatchers.IO) {
							this@LexicalUnitRepository.localDataSource.readString(it)
								?.let {
									try {
										AnnotatedDbHelper.fromJson(it, DictionaryEntry::class.java)
									} catch (e: Exception) {
										this@LexicalUnitRepository.localDataSource.logger.captureExceptionWithTags(e, true, mapOf("text" to it, "path" to id))
										null
									}
								}
						}
					}
			}
		} catch (e: AudioException) {
			// An AudioException raised while storing or reading is converted the same way as one
			// raised during the download.
			throw LexicalUnitException(id)
		}
	}

	/**
	 * Reads the raw cached text only and never downloads.
	 */
	suspend fun getLexicalUnitString(id: String): String? {
		logger.addExtra("getLexicalUnitString() $id")
		return this.localDataSource.getString(id, FilesLocalDataSource.StorageDir.DATA)
	}

	suspend fun getLexicalUnits(
		type: String,
		lang: Int,
		limit: Int?,
		skipUpdate: Boolean
	): List<LexicalUnit>? {

		// Any result other than Result.Success gives null.
		val result = this.lexicalUnitApi.getLexicalUnits(type, lang, limit, skipUpdate)

		if (result is Result.Success) {
			return (result.data as LexicalUnitPage).pages
		}

		return null
	}
	class LexicalUnitException(private val path: String) : Exception(path)
}
