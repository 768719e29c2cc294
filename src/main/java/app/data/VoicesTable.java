/*
 * Maps the voices table, one row per voice_uuid and course_uuid pair under a unique index, with
 * gender, speed and name strings and an integer priority. upgrade rebuilds it empty below version
 * 70 and otherwise runs the helper's column pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "voice_index", columns = {"voice_uuid", "course_uuid"}, isUnique = true, version = 1))
@Description("voices")
public class VoicesTable {
    @ColumnDefinition(label = "voice_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String voiceUuid;
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "gender", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String gender;
    // speed is declared a string column, not a number.
    @ColumnDefinition(label = "speed", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String speed;
    @ColumnDefinition(label = "name", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String name;
    @ColumnDefinition(label = "priority", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long priority;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Example: oldVersion 69 loses every voice; 70 keeps them.
        if (oldVersion < 70) {
            db.execSQL("DROP TABLE IF EXISTS voices");
            AnnotatedDbHelper.createTable(db, VoicesTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, VoicesTable.class, oldVersion);
        }
    }
}
