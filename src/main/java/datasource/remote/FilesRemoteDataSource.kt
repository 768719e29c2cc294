package datasource.remote

import network.Api
import network.ApiError
import network.AudioException
import app.event.Result
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.awaitResponse

/**
 * This class takes care of the data syncing for the Files management
 */
class FilesRemoteDataSource() {

    /**
     * This function returns a 'InputStream' which is the supplied file at the supplied 'path'.
     * Throws [AudioException] when the server answers 404; other failures give null.
     */
    @Throws(AudioException::class)
    suspend fun download(baseUrl: String?, path: String): InputStream? {
        return withContext(Dispatchers.IO) {
            // The two parts are joined as they are, with no separator added, so the slash must
            // already be on one side. A null baseUrl means path is used as the whole URL.
            val url = if (baseUrl != null) baseUrl + path else path
            var text: InputStream? = null
            var notFound = false
            try {
                val response = Api.filesApi().getUncached(url).awaitResponse()
                if (response.isSuccessful) {
                    // A successful response with no body throws here, and the catch below turns
                    // that into null.
                    text = response.body()!!.byteStream()
                } else if (response.code() == 404) {
                    notFound = true
                }
            } catch (e: Exception) {
                // Any exception, network failure included, gives null instead of throwing. Only a
                // 404 reaches the caller as an exception.
                return@withContext null
            }
            // thrown outside the try so it reaches the caller
            if (notFound) {
                throw AudioException(url)
            }
            // Error codes other than 404 leave text null, so the caller gets null.
            return@withContext text
        }
    }

    /**
     * Upload a file to the given URL.
     *
     * @param url the URL to upload to
     * @param file the file to upload
     * @param params form parameters to send to the server
     */
    suspend fun upload(url: String, file: File, params: Map<String, String>): Result<Unit> {
        return try {
            val type = "multipart/form-data".toMediaTypeOrNull()
            val reqBody = RequestBody.create(type, file)
            // The file goes in the form field "file" under its own name on disk. The parameters
            // are sent as separate parts with the same media type.
            val body = MultipartBody.Part.createFormData("file", file.name, reqBody)
            val strBody = HashMap<String, RequestBody>()
            params.forEach {
                strBody[it.key] = RequestBody.create(type, it.value)
            }
            val response =
                Api.filesApi().post(url, strBody, body).awaitResponse()
            // A failed status gives a plain ApiError without the code. File or network exceptions
            // come back as Result.Error holding the cause.
            if (response.isSuccessful) Result.Success(Unit) else Result.Error(ApiError())
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

}
