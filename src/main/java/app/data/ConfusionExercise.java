/*
 * Maps one row of the confusion_exercises table. Each annotated public field gives its column
 * label and SQLite type, and the unique index on course_uuid lets each course hold at most one
 * row.
 */
package app.data;

import android.database.Cursor;

import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

/**
 * The course's confusion exercise session: its state and content as JSON, how far it got and when
 * it was fetched. One row a course.
 */
@Indexes({
        // Unique, so the table holds at most one row for any course_uuid value.
        @Indexes.Index(name = "confusion_course_index", columns = {"course_uuid"}, isUnique = true, version = 1)
})
@Description("confusion_exercises")
public class ConfusionExercise {
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "content", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String content;
    @ColumnDefinition(label = "state", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String state;
    // Integer columns use boxed Long, which can hold null as well as a number.
    @ColumnDefinition(label = "active", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long active;
    @ColumnDefinition(label = "sync_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String syncTs;
    // done, total and completed are separate integer columns; nothing in this class ties their
    // values together.
    @ColumnDefinition(label = "done", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long done;
    @ColumnDefinition(label = "total", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long total;
    @ColumnDefinition(label = "completed", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long completed;
}
