/*
 * Keeps a per-course record of downloaded audio files in the audios table, keyed by path and
 * course uuid. saveAudio downloads a file and stores or refreshes its row. findAudio returns a
 * stored row only when it has a file, and bumps its last-access time.
 */
package io.selvotra.android.business.data;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.FileStorageUtils;
import io.selvotra.android.business.utils.ThreadDispatcher;

import org.joda.time.DateTime;

import network.AccountRepository;
import app.data.AppDatabase;
import app.data.AudioFile;

public class AudioCache {

    /**
     * @return audio object if saved successfully, null otherwise
     */
    public static AudioFile saveAudio(Context context, String path, String courseUuid) {
        // lastAccessed is the current time after AppUtils applies the server offset. An insert
        // that throws SQLiteException falls back to updating the row with the same path and
        // course.
        try {
            AudioFile audio = new AudioFile();
            audio.path = path;
            audio.courseUuid = courseUuid;
            audio.file = FileStorageUtils.downloadFile(context,
                    path, FileStorageUtils.StorageType.MEDIA);
            audio.lastAccessed = AppUtils.applyServerOffset(new DateTime()).toString();

            try {
                AppDatabase.getInstance().insertObject(audio);
            } catch (SQLiteException e) {
                String whereClause = "path = ? AND course_uuid = ?";
                AppDatabase.getInstance()
                        .updateObject(audio, whereClause, new String[]{path, courseUuid});
            }

            return audio;
        } catch (AccountRepository.NotFoundException e) {
            String whereClause = "path = ? AND course_uuid = ?";
            AppDatabase.getInstance()
                    .deleteRows("audios", whereClause, new String[]{path, courseUuid});
        } catch (Exception e) {
        }

        return null;
    }

    public static AudioFile findAudio(String path, String courseUuid) {
        final String whereClause = "path = ? AND course_uuid = ?";
        final String[] whereArgs = new String[] { path, courseUuid };

        AudioFile audio = AppDatabase.getInstance().findFirstWhere(AudioFile.class, whereClause, whereArgs);

        // A row without a file counts as a miss, the same as no row.
        if (audio == null || audio.file == null) {
            return null;
        }

        audio.lastAccessed = AppUtils.applyServerOffset(new DateTime()).toString();
        // The timestamp is set on the returned object now; the row is written later on a
        // background thread.
        ThreadDispatcher.getInstance().postBackground(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().updateObject(audio, whereClause, whereArgs);
            }
        });

        return audio;
    }
}
