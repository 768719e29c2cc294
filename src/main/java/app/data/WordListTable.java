/*
 * Maps word_list, one row per lexical_unit_uuid and course_uuid pair under a unique index. Each
 * row holds a word with its guess history (times, interval, rate and counts), user flags such as
 * muted, favourite and playlist, a note and a word entry string. upgrade rebuilds the table empty
 * below version 195 and otherwise runs the helper's column pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "word_list_index", columns = {"lexical_unit_uuid", "course_uuid"}, isUnique = true, version = 1))
@Description("word_list")
public class WordListTable {
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "lexical_unit_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String lexicalUnitUuid;
    @ColumnDefinition(label = "guess_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String guessTimestamp;
    @ColumnDefinition(label = "last_guess_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String lastGuessTimestamp;
    // guess_interval is a string column, unlike the Double predicted_interval in questions.
    @ColumnDefinition(label = "guess_interval", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String guessInterval;
    @ColumnDefinition(label = "word", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String word;
    // word_translation is declared at 218, later than every other column here and above the
    // rebuild threshold of 195.
    @ColumnDefinition(label = "word_translation", type = Cursor.FIELD_TYPE_STRING, version = 218)
    public String wordTranslation;
    // correct_rate is the only float column; the counts and flags around it are integers held as
    // Long.
    @ColumnDefinition(label = "correct_rate", type = Cursor.FIELD_TYPE_FLOAT, version = 1)
    public Float correctRate;
    @ColumnDefinition(label = "guess_count", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long guessCount;
    @ColumnDefinition(label = "last_correct", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long lastCorrect;
    @ColumnDefinition(label = "wrong_guess_count", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long wrongGuessCount;
    @ColumnDefinition(label = "muted", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long muted;
    @ColumnDefinition(label = "favourite", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long favourite;
    @ColumnDefinition(label = "playlist", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long playlist;
    @ColumnDefinition(label = "note", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String note;
    @ColumnDefinition(label = "word_entry", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String wordEntry;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Example: oldVersion 194 drops the whole list with its notes and flags; oldVersion 200
        // keeps the rows, and word_translation (218) is declared newer than it.
        if (oldVersion < 195) {
            db.execSQL("DROP TABLE IF EXISTS word_list");
            AnnotatedDbHelper.createTable(db, WordListTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, WordListTable.class, oldVersion);
        }
    }
}
