/*
 * Maps text_exercise_chunk, one row per numbered chunk of an exercise, keyed uniquely by
 * course_uuid, text_uuid, exercise_uuid and chunk_no. Each row has a body string, a float progress
 * and an answered flag. upgrade rebuilds the table empty below version 212 and otherwise runs the
 * helper's column pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

/**
 * The first three key columns match the unique key of text_exercise, so the chunks of one exercise
 * are found by that prefix plus chunk_no.
 */
@Indexes(@Indexes.Index(name = "text_exercise_chunk_index", columns = {"course_uuid", "text_uuid", "exercise_uuid", "chunk_no"}, isUnique = true, version = 1))
@Description("text_exercise_chunk")
public class TextExerciseChunkTable {
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "text_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String textUuid;
    @ColumnDefinition(label = "exercise_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String exerciseUuid;
    @ColumnDefinition(label = "chunk_no", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long chunkNo;
    @ColumnDefinition(label = "body", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String body;
    @ColumnDefinition(label = "progress", type = Cursor.FIELD_TYPE_FLOAT, version = 1)
    public Float progress;
    @ColumnDefinition(label = "answered", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long answered;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (oldVersion < 212) {
            db.execSQL("DROP TABLE IF EXISTS text_exercise_chunk");
            AnnotatedDbHelper.createTable(db, TextExerciseChunkTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, TextExerciseChunkTable.class, oldVersion);
        }
    }
}
