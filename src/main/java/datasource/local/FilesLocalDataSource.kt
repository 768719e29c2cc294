/*
 * Stores and reads files in the app's private storage, under one of two named top-level
 * directories. Every public call runs on the IO dispatcher and resolves its relative path through
 * buildFile, which also creates any missing subdirectories. Reads return text or a file Uri, or
 * null when the file is absent. Writes copy a stream into the file and report failure as null.
 */
package datasource.local

import android.content.Context.MODE_PRIVATE
import android.net.Uri
import app.logging2.ErrorReporter
import io.selvotra.android.business.data.DataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class FilesLocalDataSource {

    val logger = ErrorReporter(FilesLocalDataSource::class.java.simpleName)

    /**
     * Splits the path at its last slash into a directory part and a file name, then nests both
     * under the chosen private directory; e.g. "images/a.png" becomes "/images/a.png", slashIndex
     * 7, dirPath "/images", file "a.png".
     */
    private fun buildFile(path: String, storageDir: StorageDir): File {
        // The leading slash guarantees a separator, so a bare file name lands in the storage dir itself
        val trimmedPath = "/$path"
        val slashIndex = trimmedPath.lastIndexOf('/')
        val filePath = trimmedPath.substring(slashIndex + 1)

        val dirPath = trimmedPath.substring(0, slashIndex)
        val dir = DataProvider.context.getDir(storageDir.dir, MODE_PRIVATE)
        val subDir = File(dir, dirPath)
        // The result is ignored because mkdirs returns false when the directories already exist.
        subDir.mkdirs()

        return File(subDir, filePath)
    }

    /**
     * Returns null for a missing file; otherwise every line gets a trailing "\n", so "a\r\nb"
     * reads back as "a\nb\n" and an empty file as "".
     */
    suspend fun readString(file: File): String? = withContext(Dispatchers.IO) {
        if (file.exists()) {
            FileInputStream(file).use { fis ->
                InputStreamReader(fis).use { isr ->
                    BufferedReader(isr).use { reader ->
                        val builder = StringBuilder()
                        while (true) {
                            val line = reader.readLine() ?: break
                            builder.append(line)
                            builder.append("\n")
                        }
                        builder.toString()
                    }
                }
            }
        } else {
            null
        }
    }

    suspend fun getString(path: String, storageDir: StorageDir): String? {
        return withContext(Dispatchers.IO) {
            readString(buildFile(path, storageDir))
        }
    }

    suspend fun getUri(path: String, storageDir: StorageDir): Uri? {
        return withContext(Dispatchers.IO) {
            val file = buildFile(path, storageDir)
            if (file.exists()) {
                Uri.fromFile(file)
            } else {
                null
            }
        }
    }

    /**
     * Overwrites any existing file and consumes and closes the caller's stream; returns the file
     * only if every read and write succeeded.
     */
    suspend fun storeFile(path: String, storageDir: StorageDir, stream: InputStream): File? {
        return withContext(Dispatchers.IO) {
            val file = buildFile(path, storageDir)

            var success = true

            // A read or write error ends the copy and fails the store
            FileOutputStream(file).use { fos ->
                stream.use { input ->
                    val buffer = ByteArray(1024 * 8)
                    while (true) {
                        // A read error becomes -1 so that the end-of-stream check below also
                        // leaves the loop.
                        val length = try {
                            input.read(buffer)
                        } catch (ignore: IOException) {
                            success = false
                            -1
                        }
                        if (length == -1) {
                            break
                        }
                        try {
                            fos.write(buffer, 0, length)
                        } catch (ignore: IOException) {
                            success = false
                            break
                        }
                    }
                }
            }

            if (!success) {
                null
            } else {
                file
            }
        }
    }

    suspend fun storeFileToUri(path: String, storageDir: StorageDir, stream: InputStream): Uri? {
        return withContext(Dispatchers.IO) {
            val file = storeFile(path, storageDir, stream)

            if (file != null) {
                Uri.fromFile(file)
            } else {
                null
            }
        }
    }

    /**
     * Each value's dir is the name passed to Context.getDir, which selects the top-level private
     * directory.
     */
    enum class StorageDir(val dir: String) {
        DATA("data"),
        MEDIA("media")
    }
}
