package datasource.remote

import app.data.AnnotatedDbHelper
import io.selvotra.android.business.model.CourseContent
import io.selvotra.android.business.model.VerbEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the conjugation exercise material and verb files, JSON at a full URL. A failed fetch
 * gives null; a missing file (404) throws AudioException from the download.
 */
class ConjugationExerciseRemoteStore {
    private val files = FilesRemoteDataSource()

    suspend fun fetchMaterial(url: String): CourseContent? = fetch(url, CourseContent::class.java)

    suspend fun fetchVerb(url: String): VerbEntity? = fetch(url, VerbEntity::class.java)

    private suspend fun <T> fetch(url: String, cls: Class<T>): T? = withContext(Dispatchers.IO) {
        files.download(null, url)?.use { AnnotatedDbHelper.fromJson(it.bufferedReader().readText(), cls) }
    }
}
