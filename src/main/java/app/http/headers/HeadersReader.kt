/*
 * Reads a header block from a BufferedSource one line at a time, stopping at the first empty line,
 * and builds OkHttp Headers from the lines.
 */
package app.http.headers

import okhttp3.Headers
import okio.BufferedSource

internal class HeadersReader(
    private val source: BufferedSource,
) {
    private var remaining: Long = HEADER_LIMIT.toLong()

    fun readHeaders(): Headers {
        val builder = Headers.Builder()

        while (true) {
            val line = readLine()
            if (line.isEmpty()) {
                break
            }

            builder.add(line)
        }

        return builder.build()
    }

    fun readLine(): String {
        val line = source.readUtf8LineStrict(remaining)
        // The limit is shared by all calls and shrinks by characters read. A line longer than the
        // limit left makes readUtf8LineStrict throw EOFException.
        remaining -= line.length
        return line
    }

    companion object {
        private const val HEADER_LIMIT = 256 * 1024
    }
}
