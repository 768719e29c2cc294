/*
 * Maps the revew_exercises table, one row per course_uuid and variation_uuid pair under a unique
 * index. Each row has a review_uuid, display fields, a type, card and answered counts and a
 * client_sn. upgrade rebuilds the table empty below version 192 and otherwise runs the helper's
 * column pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "review_exercises_index", columns = {"course_uuid", "variation_uuid"}, isUnique = true, version = 1))
@Description("revew_exercises")
public class ReviewExercisesTable {
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "variation_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String variationUuid;
    // review_uuid is outside the unique key, so two variations of one course may hold the same
    // review_uuid.
    @ColumnDefinition(label = "review_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String reviewUuid;
    @ColumnDefinition(label = "name", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String name;
    @ColumnDefinition(label = "description", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String description;
    @ColumnDefinition(label = "icon", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String icon;
    @ColumnDefinition(label = "type", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String type;
    @ColumnDefinition(label = "card_count", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long cardCount;
    // card_count and answered_count are separate integer columns; nothing in this mapping ties one
    // to the other.
    @ColumnDefinition(label = "answered_count", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long answeredCount;
    @ColumnDefinition(label = "client_sn", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long clientSn;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Example: oldVersion 191 loses every row; 192 keeps them.
        if (oldVersion < 192) {
            db.execSQL("DROP TABLE IF EXISTS revew_exercises");
            AnnotatedDbHelper.createTable(db, ReviewExercisesTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, ReviewExercisesTable.class, oldVersion);
        }
    }
}
