/*
 * Maps the text table, one row per course_uuid and text_uuid pair under a unique index, with
 * level, title, description, source and icon strings. upgrade rebuilds it empty below version 213
 * and otherwise runs the helper's column pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "text_index", columns = {"course_uuid", "text_uuid"}, isUnique = true, version = 1))
@Description("text")
public class TextTable {
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "text_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String textUuid;
    @ColumnDefinition(label = "level", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String level;
    @ColumnDefinition(label = "title", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String title;
    @ColumnDefinition(label = "description", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String description;
    @ColumnDefinition(label = "source", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String source;
    @ColumnDefinition(label = "icon", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String icon;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // The threshold of 213 is above those of text_exercise (211) and text_exercise_chunk (212)
        // and below that of text_local_data (216). So an oldVersion of 214 keeps texts, exercises
        // and chunks but still rebuilds text_local_data.
        if (oldVersion < 213) {
            db.execSQL("DROP TABLE IF EXISTS text");
            AnnotatedDbHelper.createTable(db, TextTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, TextTable.class, oldVersion);
        }
    }
}
