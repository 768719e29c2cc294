/*
 * Maps the lessons table, one row per lesson_uuid and course_uuid pair under a unique index, with
 * a lesson name, card count, publishing status, description and author note. upgrade discards all
 * stored lessons when the schema predates 219, the highest rebuild threshold among these tables,
 * and otherwise runs the helper's column pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

/**
 * The same lesson_uuid may appear under different courses; only the pair is declared unique.
 */
@Indexes(@Indexes.Index(name = "lesson_index", columns = {"lesson_uuid", "course_uuid"}, isUnique = true, version = 1))
@Description("lessons")
public class LessonsTable {
    @ColumnDefinition(label = "lesson_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String lessonUuid;
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "name", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String name;
    @ColumnDefinition(label = "card_count", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long cardCount;
    @ColumnDefinition(label = "publishing_status", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String publishingStatus;
    @ColumnDefinition(label = "description", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String description;
    @ColumnDefinition(label = "about_author", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String aboutAuthor;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (oldVersion < 219) {
            db.execSQL("DROP TABLE IF EXISTS lessons");
            AnnotatedDbHelper.createTable(db, LessonsTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, LessonsTable.class, oldVersion);
        }
    }
}
