/*
 * Saves CourseContent and VerbEntity objects as JSON text files in the app's data storage and
 * reads them back. The public store methods serialize with AnnotatedDbHelper and pass the text to
 * writeText, while the get methods call readObject with the target class. Both paths resolve the
 * file name through getFile, so DataProvider.holder must already hold a context before any call.
 * All file work runs on the IO dispatcher.
 */
package datasource.local

import app.data.AnnotatedDbHelper
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.model.CourseContent
import io.selvotra.android.business.model.VerbEntity
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.business.utils.FileStorageUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConjugationExerciseLocalDataSource {
    suspend fun storeMaterial(fileName: String, material: CourseContent) {
        withContext(Dispatchers.IO) {
            writeText(
                fileName = fileName,
                text = AnnotatedDbHelper.serializeToJson(material)
            )
        }
    }

    suspend fun getMaterial(fileName: String): CourseContent? {
        return withContext(Dispatchers.IO) {
            readObject(
                fileName = fileName,
                tClass = CourseContent::class.java
            )
        }
    }

    suspend fun storeVerb(fileName: String, material: VerbEntity) {
        withContext(Dispatchers.IO) {
            writeText(
                fileName = fileName,
                text = AnnotatedDbHelper.serializeToJson(material),
            )
        }
    }

    suspend fun getVerb(fileName: String): VerbEntity? {
        return withContext(Dispatchers.IO) {
            readObject(
                fileName = fileName,
                tClass = VerbEntity::class.java
            )
        }
    }

    /**
     * A missing file gives null instead of an exception; an existing file is read whole and parsed
     * into tClass.
     */
    private suspend fun <T> readObject(
        fileName: String,
        tClass: Class<T>
    ): T? {
        return withContext(Dispatchers.IO) {
            val file = getFile(fileName)
            if (file.exists()) {
                return@withContext AnnotatedDbHelper.fromJson(
                    AppUtils.readFileContent(file),
                    tClass
                )
            }
            null
        }
    }

    /**
     * bufferedWriter opens the file in overwrite mode, so each store replaces the earlier content;
     * use closes the writer, which flushes the buffer even if write throws.
     */
    private suspend fun writeText(fileName: String, text: String) = withContext(Dispatchers.IO) {
        val file = getFile(fileName)
        val bw = file.bufferedWriter()
        bw.use {
            it.write(text)
        }
    }

    /**
     * The same fileName maps to the same file for materials and verbs alike, so callers must keep
     * the names of the two kinds apart.
     */
    private fun getFile(fileName: String): File {
        return FileStorageUtils.getStorageFile(
            DataProvider.holder.context,
            fileName, FileStorageUtils.StorageType.DATA
        )
    }
}
