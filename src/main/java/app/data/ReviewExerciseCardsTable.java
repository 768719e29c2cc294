/*
 * Maps the revew_exercise_cards table, keyed uniquely by course_uuid, review_uuid and card_nr.
 * Each row points at a lexical unit, a homograph, a sense and a context by uuid, plus an lu_path
 * string. upgrade rebuilds it empty below version 191 and otherwise runs the helper's column pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

/**
 * card_nr is last in the key, so cards are numbered within one course and review, and the same
 * card_nr can repeat across reviews.
 */
@Indexes(@Indexes.Index(name = "review_exercise_cards_index", columns = {"course_uuid", "review_uuid", "card_nr"}, isUnique = true, version = 1))
@Description("revew_exercise_cards")
public class ReviewExerciseCardsTable {
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "review_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String reviewUuid;
    @ColumnDefinition(label = "card_nr", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long cardNr;
    @ColumnDefinition(label = "lexical_unit_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String lexicalUnitUuid;
    @ColumnDefinition(label = "homograph_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String homographUuid;
    @ColumnDefinition(label = "sense_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String senseUuid;
    @ColumnDefinition(label = "context_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String contextUuid;
    @ColumnDefinition(label = "lu_path", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String luPath;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // The DROP uses the same table name as the Description annotation; changing one without
        // the other leaves them pointing at different tables.
        if (oldVersion < 191) {
            db.execSQL("DROP TABLE IF EXISTS revew_exercise_cards");
            AnnotatedDbHelper.createTable(db, ReviewExerciseCardsTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, ReviewExerciseCardsTable.class, oldVersion);
        }
    }
}
