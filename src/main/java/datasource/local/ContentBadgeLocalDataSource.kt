/*
 * Keeps content badge rows in the content_badge table through the shared PublicDataHelper
 * instance, with the content column as the key. The filter list limits only reset and
 * getContentBadges; the single-content store, get and delete methods ignore it. Every operation
 * runs on the IO dispatcher.
 */
package datasource.local

import android.database.sqlite.SQLiteException
import app.data.ContentBadgeTable
import app.data.PublicDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContentBadgeLocalDataSource(val filter: List<String>) {

    /**
     * Deletes the rows for each filter entry one after another; an empty filter deletes nothing.
     */
    suspend fun reset(){
        withContext(Dispatchers.IO){
            filter.forEach { delete(it) }
        }
    }

    /**
     * Tries an insert first, and on an SQLite error updates the row whose content matches; the
     * result is whatever the successful call returns.
     */
    suspend fun storeContentBadge(contentBadge: ContentBadgeTable) = withContext(Dispatchers.IO) {
        return@withContext try {
            PublicDataHelper.getInstance().insertObject(contentBadge)
        } catch (ex: SQLiteException) {
            // Insert failed (row already present): update the existing row instead
            PublicDataHelper.getInstance()
                .updateObjectWhere(
                    contentBadge,
                    arrayOf("content"),
                    arrayOf(contentBadge.content)
                )
        }
    }

    suspend fun getContentBadge(content: String) = withContext(Dispatchers.IO) {
        return@withContext PublicDataHelper.getInstance()
            .findOne(ContentBadgeTable::class.java, arrayOf("content"), arrayOf(content))
    }

    /**
     * Loads every row, then filters in memory; !! throws if queryList returns null.
     */
    suspend fun getContentBadges() = withContext(Dispatchers.IO) {
        return@withContext PublicDataHelper.getInstance()
            .queryList(ContentBadgeTable::class.java, null, null, null, null)!!
            .run {
                // Inside the lambda, filter is the class's list, so with filter ["a","b"] and rows
                // "a","c" only "a" is returned.
                filter { filter.contains(it.content) }
            }
    }

    suspend fun delete(content: String) = withContext(Dispatchers.IO) {
        return@withContext PublicDataHelper.getInstance()
            .deleteRowsWhere(
                "content_badge",
                arrayOf("content"),
                arrayOf(content)
            )
    }
}
