/*
 * Looks up and upserts voice rows keyed by course_uuid and voice_uuid on Dispatchers.IO.
 * insertVoice updates first and inserts only when nothing was updated, while getVoiceForSpeed
 * picks among rows of one speed by priority.
 */
package datasource.local

import android.database.sqlite.SQLiteException
import app.data.AppDatabase
import app.data.VoicesTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VoicesLocalDataSource {
    suspend fun getVoice(courseUuid: String, voiceUuid: String): VoicesTable? {
        return withContext(Dispatchers.IO) {
            AppDatabase.getInstance().findOne(VoicesTable::class.java, arrayOf("course_uuid", "voice_uuid"), arrayOf(courseUuid, voiceUuid))
        }
    }

    suspend fun insertVoice(voice: VoicesTable) {
        withContext(Dispatchers.IO) {
            // The arguments bind in placeholder order: courseUuid first, then voiceUuid.
            var updated = AppDatabase.getInstance().updateObject(voice, "course_uuid = ? AND voice_uuid = ?", arrayOf(voice.courseUuid, voice.voiceUuid))
            // Insert only when no existing row was updated
            if (updated <= 0) {
                try {
                    // An SQLiteException here is swallowed, so insertVoice returns normally even
                    // if no row was stored.
                    AppDatabase.getInstance().insertObject(voice)
                } catch (e: SQLiteException) {
                }
            }
        }
    }

    suspend fun getVoiceForSpeed(courseUuid: String, speed: String): VoicesTable? {
        return withContext(Dispatchers.IO) {
            // Ascending priority returns the lowest value first; with rows at priorities 2 and 1,
            // the row with 1 is returned.
            AppDatabase.getInstance().findOneOrdered(VoicesTable::class.java, arrayOf("course_uuid", "speed"), arrayOf(courseUuid, speed), "priority ASC")
        }
    }
}
