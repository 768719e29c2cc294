/*
 * Loads a course's initial level assessment word list, using a copy cached in local data storage
 * when one parses and otherwise downloading it, saving it locally and parsing the saved file. Both
 * paths parse JSON into CourseWords through AnnotatedDbHelper and report parse failures, with the
 * raw text, instead of throwing. A missing file, failed store or failed parse at any step yields
 * null.
 */
package io.selvotra.android.business.repository

import io.selvotra.android.business.R
import app.data.AnnotatedDbHelper
import app.logging2.ErrorReporter
import io.selvotra.android.business.data.DataProvider
import datasource.local.FilesLocalDataSource
import datasource.local.FilesLocalDataSource.StorageDir
import network.AudioException
import datasource.remote.FilesRemoteDataSource
import io.selvotra.android.business.model.CourseWords
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitialAssessmentRepository {

    private val logger = ErrorReporter(InitialAssessmentRepository::class.java.simpleName)
    private val localDataSource = FilesLocalDataSource()
    private val remoteDataSource = FilesRemoteDataSource()

    suspend fun getInitialAssessment(course: String): CourseWords? {
        // The same relative path names both the local cached file and the remote object, e.g.
        // course "es" gives initial_level_assessment/v1/es.json.
        val file = "initial_level_assessment/v1/$course.json"

        withContext(Dispatchers.IO) {
            // With no local file the let yields null, so the block's result is null and the
            // download below runs.
            localDataSource.getString(path = file, storageDir = StorageDir.DATA)?.let {
                try {
                    return@withContext AnnotatedDbHelper.fromJson(
                        it, CourseWords::class.java)
                } catch (ex: Exception) {
                    localDataSource.logger.captureExceptionWithTags(
                        ex, true, mapOf("text" to it))
                    // A local copy that fails to parse is treated like a missing one, so the code
                    // goes on to the download.
                    return@withContext null
                }
            }

        }.apply {
            logger.addExtra("getInitialAssessment() local: $this")
            // This return exits getInitialAssessment itself, so only a parsed local copy skips the
            // download.
            if (this != null) {
                return this
            }
        }

        try {
            // The base URL comes from an app string resource, so DataProvider must already hold a
            // context here.
            val courseInfoUrl = DataProvider.instance.context.getString(R.string.audio_url)
            val stream = remoteDataSource.download(courseInfoUrl, file)

            logger.addExtra("getInitialAssessment() remote: $stream")

            return if (stream == null) null else withContext(Dispatchers.IO) {
                val downloaded =
                    localDataSource.storeFile(path = file, storageDir = StorageDir.DATA, stream = stream)
                // A null from storeFile means nothing was saved, so the result is null and no
                // parse is attempted.
                if (downloaded == null) {
                    null
                } else {
                    withContext(Dispatchers.IO) {
                        // The content is parsed from the saved file, not from the downloaded
                        // stream.
                        localDataSource.readString(file = downloaded)?.let {
                            try {
                                AnnotatedDbHelper.fromJson(it, CourseWords::class.java)
                            } catch (ex: Exception) {
                                localDataSource.logger.captureExceptionWithTags(
                                    ex, true, mapOf("text" to it, "path" to file))
                                null
                            }
                        }
                    }
                }
            }
        }catch (ex: AudioException) {
            // Only AudioException is caught; it is logged as a missing assessment for the course
            // and falls through to return null, while other exceptions reach the caller.
            logger.captureMessageWithTags("No Initial level assessment for course: $course", true, null)
        }

        return null
    }

}
