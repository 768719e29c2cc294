/*
 * Maps the questions table, one row per lexical_unit_uuid and course_uuid pair under a unique
 * index, with an autoincrementing _id, scheduling columns such as predicted_ts, new_unit_sn and
 * predicted_interval, and several state strings. A second, non-unique index covers predicted_ts,
 * then new_unit_sn. Some fields carry no column annotation and live only on the Java object.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes({
        @Indexes.Index(name = "question_index", columns = {"predicted_ts", "new_unit_sn"}, isUnique = false, version = 1),
        @Indexes.Index(name = "question_lu_index", columns = {"lexical_unit_uuid", "course_uuid"}, isUnique = true, version = 1)
})
@Description("questions")
public class QuestionsTable {
    // As in events, _id is AUTOINCREMENT; the pair of lexical_unit_uuid and course_uuid is the key
    // that the unique index enforces.
    @ColumnDefinition(label = "_id", additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long rowId;
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "type", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String type;
    @ColumnDefinition(label = "lexical_unit_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String lexicalUnitUuid;
    // predicted_ts is a string column, so ordering through question_index follows SQLite's text
    // comparison of the stored values.
    @ColumnDefinition(label = "predicted_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String predictedTimestamp;
    @ColumnDefinition(label = "new_unit_sn", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long newUnitSn;
    // predicted_interval gives its type as the literal 5 rather than a Cursor constant, and it
    // maps to a Double field.
    @ColumnDefinition(label = "predicted_interval", type = 5, version = 1)
    public Double predictedInterval;
    @ColumnDefinition(label = "simple_algorithm_state", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String simpleAlgorithmState;
    @ColumnDefinition(label = "evaluation_criteria", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String evaluationCriteria;
    // entry_events is declared at version 95, below the rebuild threshold of 125, so any
    // oldVersion that keeps the table is already past it.
    @ColumnDefinition(label = "entry_events", type = Cursor.FIELD_TYPE_STRING, version = 95)
    public String entryEvents;
    @ColumnDefinition(label = "shown_timestamp", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String shownTimestamp;
    @ColumnDefinition(label = "opened_timestamp", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String openedTimestamp;
    @ColumnDefinition(label = "placement_test", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long placementTest;
    @ColumnDefinition(label = "guess_params", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String guessParams;
    @ColumnDefinition(label = "word", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String word;
    @ColumnDefinition(label = "variation_uuid", type = Cursor.FIELD_TYPE_STRING, version = 131)
    public String variationUuid;
    @ColumnDefinition(label = "question", type = Cursor.FIELD_TYPE_STRING, version = 152)
    public String question;
    @ColumnDefinition(label = "debug", type = Cursor.FIELD_TYPE_INTEGER, version = 203)
    public Long debug;

    // Below 125 all stored questions are discarded. Example: with oldVersion 150, variation_uuid
    // (131) predates the install, while question (152) and debug (203) are declared newer than it.
    // Read from the sync while the question is saved; the question column holds them with the
    // rest of its JSON.
    public Double score;
    // Like score, the fields lastResult, contexts, options and audio have no ColumnDefinition,
    // unlike every field above them.
    public Long lastResult;
    public String contexts;
    public String options;
    public String audio;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Example: oldVersion 124 drops every stored question along with its scheduling state; 125
        // keeps the rows and hands 125 to the helper's column pass.
        if (oldVersion < 125) {
            db.execSQL("DROP TABLE IF EXISTS questions");
            AnnotatedDbHelper.createTable(db, QuestionsTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, QuestionsTable.class, oldVersion);
        }
    }
}
