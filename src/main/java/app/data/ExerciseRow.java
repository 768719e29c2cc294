/*
 * Maps one row of the exercises table, keyed by an autoincrement _id. A unique index covers the
 * pair of course uuid and exercise uuid. The other columns are text and integer fields that are
 * set and read directly.
 */
package app.data;

import android.database.Cursor;

import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

/**
 * An exercise the course sync handed out; data holds its JSON.
 */
@Indexes({
        // Unique on the pair, not on exercise_uuid alone. The same exercise uuid may appear once
        // in each of two courses, as in (c1, e1) and (c2, e1), but (c1, e1) may appear only once.
        @Indexes.Index(name = "exercise_uuid_index", columns = {"course_uuid", "exercise_uuid"}, isUnique = true, version = 1)
})
@Description("exercises")
public class ExerciseRow {
    // AUTOINCREMENT ids keep rising and are not reused after rows are deleted.
    @ColumnDefinition(label = "_id", additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long id;
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "exercise_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String exerciseUuid;
    @ColumnDefinition(label = "exercise_category", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String exerciseCategory;
    @ColumnDefinition(label = "type", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String type;
    // status and version are integer columns held as boxed Long, which can also be null.
    @ColumnDefinition(label = "status", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long status;
    @ColumnDefinition(label = "predicted_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String predictedTs;
    @ColumnDefinition(label = "data", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String data;
    @ColumnDefinition(label = "version", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long version;
    @ColumnDefinition(label = "completed_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String completedTs;
    @ColumnDefinition(label = "url", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String url;
    @ColumnDefinition(label = "local_path", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String localPath;
}
