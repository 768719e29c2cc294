/*
 * Runs a lesson upload flow chosen by an input mode. On creation it emits either a content URI for
 * a fresh cache JPEG (camera) or a MIME filter string (text, photo), which the screen uses to
 * start capture or picking. The screen then calls onCameraResult or onFileResult: camera images
 * and any document whose resolved type is not plain text are uploaded through the repository and
 * return a remote file UUID, while plain-text documents are read into a string locally. Successes
 * go to uploadResult and failures call clearValue on errorEvent. cameraFile is set only in the
 * camera branch, so onCameraResult needs a camera-mode instance.
 */
package pelnoto

import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.event.SingleLiveEvent
import app.input.InputMode
import app.model.PostLessonFilesRequest
import app.speech.SpeechViewModel
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.repository.LessonsV2Repository
import io.selvotra.android.business.utils.MiscUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BribeVoUploadViewModel(private val lessonUuid: String, val type: InputMode) : SpeechViewModel() {

    private val repository = LessonsV2Repository()

    val uriResult = SingleLiveEvent<Uri>()
    val textResult = SingleLiveEvent<String>()
    val uploadResult = SingleLiveEvent<UploadResult>()
    val errorEvent = SingleLiveEvent<Unit>()

    init {
        viewModelScope.launch {
            when (type) {
                InputMode.CAMERA -> {
                    // cameraFile must be assigned here before onCameraResult reads it; the
                    // authority string must match a FileProvider the app declares, otherwise
                    // getUriForFile throws IllegalArgumentException.
                    cameraFile = MiscUtils.createCacheFile("jpg")
                    uriResult.value = FileProvider.getUriForFile(
                        DataProvider.instance.context,
                        "io.selvotra.android.PS.fileProvider",
                        cameraFile
                    )
                }
                InputMode.TEXT -> {
                    // A wildcard lets the picker offer any document; onFileResult later chooses
                    // between plain-text reading and upload from the resolved MIME type.
                    textResult.value = "*/*"
                }
                InputMode.PHOTO -> {
                    textResult.value = "image/*"
                }
            }
        }
    }

    /**
     * Reading this lateinit field in a non-camera instance throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraFile: File

    fun onCameraResult() {
        viewModelScope.launch {
            logger.addExtra("onCameraResult() file ${cameraFile}")
            // A null UUID from the repository is treated as a failed upload.
            val fileUuid: String? = repository.getLessonFileUuid(lessonUuid, cameraFile, PostLessonFilesRequest.FileContentType.IMAGE_JPEG)
            logger.addExtra("onCameraResult() text ${fileUuid}")
            if (fileUuid != null) {
                uploadResult.value = UploadResult(fileUuid, null)
            } else {
                errorEvent.clearValue()
            }
        }
    }

    /**
     * Each result built here sets only one field: remoteText carries an uploaded file's UUID,
     * localText carries the contents of a plain-text file.
     */
    class UploadResult(val remoteText: String?, val localText: String?)

    fun onFileResult(uri: Uri) {
        viewModelScope.launch {
            // getType can return null; null is not "text/plain", so such a URI takes the upload
            // path, matches no content type there and ends in the error branch.
            val type = withContext(Dispatchers.IO) { DataProvider.instance.context.contentResolver.getType(uri) }
            val result = if (type != "text/plain") getUploadFileResult(uri, type) else getPlainTextResult(uri)
            if (result != null) {
                uploadResult.value = result
            } else {
                errorEvent.clearValue()
            }
        }
    }

    private suspend fun getPlainTextResult(uri: Uri): UploadResult? = withContext(Dispatchers.IO) {
        try {
            // If openInputStream returns null the block is skipped and the method falls through to
            // null.
            DataProvider.instance.context.contentResolver.openInputStream(uri)?.use { inputStream ->
                InputStreamReader(inputStream).use { inputStreamReader ->
                    BufferedReader(inputStreamReader).use { reader ->
                        val stringBuilder = StringBuilder()
                        // For lines "a" and "b" the result is "a\nb", with no trailing newline.
                        var first = true
                        while (true) {
                            // readLine() drops line terminators, so a newline is appended
                            // between lines.
                            var line: String = reader.readLine() ?: break
                            if (!first) stringBuilder.append('\n')
                            first = false
                            stringBuilder.append(line)
                        }
                        return@withContext UploadResult(null, stringBuilder.toString())
                    }
                }
            }
        } catch (e: IOException) {
            logger.captureException(e)
        }
        return@withContext null
    }

    // Copies the picked document into a cache file and uploads it as a lesson file
    private suspend fun getUploadFileResult(uri: Uri, type: String?): UploadResult? = withContext(Dispatchers.IO) {
        val resolver = DataProvider.instance.context.contentResolver
        // A null cursor skips this block and also yields null.
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // The display name is required because the cache file's extension is taken from it.
            if (columnIndex < 0) return@withContext null
            val string = cursor.getString(columnIndex)
            if (string == null || string.isEmpty()) return@withContext null
            // The MIME string is compared with each constant's toString; a type with no match
            // makes the upload impossible, so the method returns null.
            val fct = PostLessonFilesRequest.FileContentType.values().firstOrNull { it.toString() == type }
            logger.addExtra("file: $string ${this@BribeVoUploadViewModel.type} ${fct?.name}")
            if (fct == null) return@withContext null
            // "notes.pdf" gives "pdf"; a name without a dot gives an empty extension.
            val extension: String = string.substringAfterLast('.', "")
            logger.addExtra("extension: $extension")
            val lessonFile: File = MiscUtils.createCacheFile(extension)
            FileOutputStream(lessonFile).use { output ->
                resolver.openInputStream(uri)?.use { input ->
                    input.copyTo(output)
                    // The upload runs after the full copy while both streams are still open.
                    val fileUuid: String? = repository.getLessonFileUuid(lessonUuid, lessonFile, fct)
                    if (fileUuid != null) {
                        return@withContext UploadResult(fileUuid, null)
                    }
                } ?: return@withContext null
            }
            return@withContext null
        }
        return@withContext null
    }

    class ViewModelFactory(private val lessonUuid: String, private val type: InputMode) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The requested class needs a public (String, InputMode) constructor; any other class
            // makes getConstructor throw NoSuchMethodException.
            val constructor = modelClass.getConstructor(String::class.java, InputMode::class.java)
            return constructor.newInstance(lessonUuid, type)
        }
    }

    companion object
}
