/*
 * Maps learning_progress, one row per course_uuid under a unique index, holding an update time and
 * four integer counters: not_seen, repeats_waiting, progressing and mastered. upgrade rebuilds the
 * table for schemas older than 183 and otherwise only runs the helper's column pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "learning_progress_index", columns = {"course_uuid"}, isUnique = true, version = 1))
@Description("learning_progress")
public class LearningProgressTable {
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "updated_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String updatedTimestamp;
    // The counters are boxed Long fields, so they can hold null, which a primitive long could not.
    @ColumnDefinition(label = "not_seen", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long notSeen;
    @ColumnDefinition(label = "repeats_waiting", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long repeatsWaiting;
    @ColumnDefinition(label = "progressing", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long progressing;
    @ColumnDefinition(label = "mastered", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long mastered;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Dropping first means counters from an older schema are not carried over; they start
        // empty in the new table.
        if (oldVersion < 183) {
            db.execSQL("DROP TABLE IF EXISTS learning_progress");
            AnnotatedDbHelper.createTable(db, LearningProgressTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, LearningProgressTable.class, oldVersion);
        }
    }
}
