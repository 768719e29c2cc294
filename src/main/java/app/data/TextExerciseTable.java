/*
 * Maps text_exercise, one row per exercise of a text in a course, keyed uniquely by course_uuid,
 * text_uuid and exercise_uuid, with a kind string and a float progress. upgrade rebuilds it empty
 * below version 211 and otherwise runs the helper's column pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "text_exercise_index", columns = {"course_uuid", "text_uuid", "exercise_uuid"}, isUnique = true, version = 1))
@Description("text_exercise")
public class TextExerciseTable {
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "text_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String textUuid;
    @ColumnDefinition(label = "exercise_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String exerciseUuid;
    @ColumnDefinition(label = "kind", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String kind;
    @ColumnDefinition(label = "progress", type = Cursor.FIELD_TYPE_FLOAT, version = 1)
    public Float progress;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // 211 is one below the chunk table's threshold of 212. So an oldVersion of exactly 211
        // keeps exercise rows here while TextExerciseChunkTable.upgrade rebuilds their chunks.
        if (oldVersion < 211) {
            db.execSQL("DROP TABLE IF EXISTS text_exercise");
            AnnotatedDbHelper.createTable(db, TextExerciseTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, TextExerciseTable.class, oldVersion);
        }
    }
}
