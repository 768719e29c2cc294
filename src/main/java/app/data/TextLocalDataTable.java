/*
 * Maps text_local_data, one row per course_uuid and text_uuid pair under a unique index, recording
 * when the text was opened as a string. Its key matches that of the text table, but it is a
 * separate table with its own rebuild threshold of 216; otherwise upgrade runs the helper's column
 * pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "text_local_data_index", columns = {"course_uuid", "text_uuid"}, isUnique = true, version = 1))
@Description("text_local_data")
public class TextLocalDataTable {
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "text_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String textUuid;
    @ColumnDefinition(label = "opened_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String openedTimestamp;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Example: oldVersion 215 drops the stored opened times; 216 keeps them.
        if (oldVersion < 216) {
            db.execSQL("DROP TABLE IF EXISTS text_local_data");
            AnnotatedDbHelper.createTable(db, TextLocalDataTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, TextLocalDataTable.class, oldVersion);
        }
    }
}
