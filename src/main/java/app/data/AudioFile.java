package app.data;

import android.database.Cursor;

import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

/**
 * A downloaded audio file of a course: its server path, where it lies on the device and when it
 * was last played.
 */
@Indexes({
        @Indexes.Index(name = "audio_path_index", columns = {"path", "course_uuid"}, isUnique = true, version = 1)
})
@Description("audios")
public class AudioFile {
    @ColumnDefinition(label = "path", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String path;
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "file", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String file;
    @ColumnDefinition(label = "last_accessed", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String lastAccessed;
}
