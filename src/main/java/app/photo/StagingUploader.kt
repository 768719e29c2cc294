/*
 * Builds Graph API POST requests to me/staging_resources that upload one image under the file
 * parameter, tagged image/png. stageUri sends a file Uri that has a path to stageFile, which opens
 * the file read-only as a ParcelFileDescriptor. A content Uri is sent as the Uri itself. The
 * request comes back unexecuted, so the caller must run it and gets the result through the
 * callback.
 */
package app.photo

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import app.util.JsonUtils
import java.io.File
import java.io.FileNotFoundException

object StagingUploader {
    
    /**
     * Stages photo assets to server side
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageUri(
        accessToken: AccessToken?,
        imageUri: Uri,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        val imagePath = imageUri.path
        // A file Uri whose path is null fails this test and the content check, so it ends in the
        // exception below.
        if (JsonUtils.isFileUri(imageUri) && imagePath != null) {
            return stageFile(accessToken, File(imagePath), callback)
        } else if (JsonUtils.isContentUri(imageUri)) {
            val resource = GraphRequest.ParcelableResourceWithMimeType<Uri>(imageUri, "image/png")
            val parameters = Bundle(1).apply {
                putParcelable("file", resource)
            }
            return GraphRequest(
                accessToken,
                "me/staging_resources",
                parameters,
                HttpMethod.POST,
                callback
            )
        }
        throw FacebookException("The image Uri must be either a file:// or content:// Uri")
    }

    /**
     * Staging the photo file to the server side
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageFile(
        accessToken: AccessToken?,
        file: File?,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        // Throws FileNotFoundException when the file cannot be opened, before any request is
        // built.
        val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val resource = GraphRequest.ParcelableResourceWithMimeType<ParcelFileDescriptor>(descriptor, "image/png")
        val parameters = Bundle(1).apply {
            putParcelable("file", resource)
        }
        return GraphRequest(
            accessToken,
            "me/staging_resources",
            parameters,
            HttpMethod.POST,
            callback
        )
    }
}
