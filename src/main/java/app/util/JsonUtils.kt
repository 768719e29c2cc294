package app.util

import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import org.json.JSONArray

/**
 * Small shared helpers: the app's Gson instance, Uri scheme checks, warning logs, JSON arrays as
 * lists and the test-mode flag.
 */
object JsonUtils {
    private val gson = Gson()

    /** Set when the app runs under test; crash reports are then not sent. */
    @JvmStatic
    var isTestMode = false

    @JvmStatic
    fun gson(): Gson = gson

    @JvmStatic
    fun isFileUri(uri: Uri?): Boolean = "file".equals(uri?.scheme, ignoreCase = true)

    @JvmStatic
    fun isContentUri(uri: Uri?): Boolean = "content".equals(uri?.scheme, ignoreCase = true)

    @JvmStatic
    fun logWarning(tag: String, message: String) {
        Log.w(tag, message)
    }

    /** The array's items as strings, in order. */
    @JvmStatic
    fun jsonArrayToList(array: JSONArray): List<String> = (0 until array.length()).map { array.getString(it) }
}
