/*
 * Maps the history table, whose rows are keyed by the pair of ts and course_uuid under a unique
 * index and also carry a day string. upgrade rebuilds it empty for schemas older than 162 and
 * otherwise passes oldVersion to the helper's column pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "history_index", columns = {"ts", "course_uuid"}, isUnique = true, version = 1))
@Description("history")
public class HistoryTable {
    @ColumnDefinition(label = "ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String timestamp;
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "day", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String day;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Example: oldVersion 161 loses every history row; 162 keeps them.
        if (oldVersion < 162) {
            db.execSQL("DROP TABLE IF EXISTS history");
            AnnotatedDbHelper.createTable(db, HistoryTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, HistoryTable.class, oldVersion);
        }
    }
}
