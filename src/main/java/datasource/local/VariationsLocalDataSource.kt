/*
 * Reads, deletes, disables and upserts variation rows keyed by course_uuid and variation_uuid,
 * running every call on Dispatchers.IO through the shared AppDatabase instance. Lookups and
 * deletes match on equal column values. storeVariations feeds each item to storeVariation, which
 * inserts first and falls back to an update on the same key pair.
 */
package datasource.local

import android.content.ContentValues
import android.database.sqlite.SQLiteException
import app.data.AppDatabase
import app.data.VariationsTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VariationsLocalDataSource {
    suspend fun getVariation(courseUuid: String, variationUuid: String): VariationsTable? {
        return withContext(Dispatchers.IO) {
            // Both columns must match, and the nullable return type lets the caller see that no
            // row was found.
            AppDatabase.getInstance().findOne(VariationsTable::class.java, arrayOf("course_uuid", "variation_uuid"), arrayOf(courseUuid, variationUuid))
        }
    }

    suspend fun getCourseVariations(courseUuid: String): List<VariationsTable> {
        return withContext(Dispatchers.IO) {
            // Returns every variation row stored for the course.
            AppDatabase.getInstance().findListWhere(VariationsTable::class.java, arrayOf("course_uuid"), arrayOf(courseUuid), null, null)
        }
    }

    suspend fun deleteVariations(courseUuid: String): Int {
        return withContext(Dispatchers.IO) {
            // Removes all variations of the course and passes back the Int from deleteRowsWhere
            // unchanged.
            AppDatabase.getInstance().deleteRowsWhere("variations", arrayOf("course_uuid"), arrayOf(courseUuid))
        }
    }

    suspend fun deleteVariation(courseUuid: String, variationUuid: String): Int {
        return withContext(Dispatchers.IO) {
            AppDatabase.getInstance().deleteRowsWhere("variations", arrayOf("course_uuid", "variation_uuid"), arrayOf(courseUuid, variationUuid))
        }
    }

    suspend fun disableVariations(courseUuid: String): Int {
        return withContext(Dispatchers.IO) {
            val values = ContentValues()
            // Soft disable: every row of the course keeps its data but gets enabled set to 0.
            values.put("enabled", 0L)
            AppDatabase.getInstance().updateRowsWhere("variations", values, arrayOf("course_uuid"), arrayOf(courseUuid))
        }
    }

    suspend fun storeVariation(variation: VariationsTable): Any {
        return withContext(Dispatchers.IO) {
            try {
                // The Any result is whatever insertObject or updateObjectWhere returned, so its
                // type depends on which path ran; exceptions other than SQLiteException still
                // propagate.
                AppDatabase.getInstance().insertObject(variation)
            } catch (e: SQLiteException) {
                // Insert failed (row likely exists), update the existing row instead
                AppDatabase.getInstance().updateObjectWhere(variation, arrayOf("course_uuid", "variation_uuid"), arrayOf(variation.courseUuid, variation.variationUuid))
            }
        }
    }

    suspend fun storeVariations(variations: List<VariationsTable>) {
        withContext(Dispatchers.IO) {
            for (variation in variations) {
                // Items are stored one at a time, so an exception from one variation's update
                // stops the rest of the list.
                storeVariation(variation)
            }
        }
    }

    suspend fun getVariationWitType(courseUuid: String, type: String): VariationsTable? {
        return withContext(Dispatchers.IO) {
            // No ordering is given, unlike getVoiceForSpeed, so which row comes back when several
            // share a type is not fixed here.
            AppDatabase.getInstance().findOne(VariationsTable::class.java, arrayOf("course_uuid", "type"), arrayOf(courseUuid, type))
        }
    }
}
