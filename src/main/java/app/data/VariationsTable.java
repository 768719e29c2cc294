/*
 * Maps the variations table, one row per course_uuid and variation_uuid pair under a unique index.
 * Each row has status, display and sharing strings, integer flags and counts, an assignment time
 * and the last lexical unit uuid. Every column but features is declared at version 1, and features
 * at 217. upgrade rebuilds the table below 205 and otherwise runs the helper's column pass with
 * oldVersion.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "variations_index", columns = {"course_uuid", "variation_uuid"}, isUnique = true, version = 1))
@Description("variations")
public class VariationsTable {
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "variation_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String variationUuid;
    @ColumnDefinition(label = "status", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String status;
    @ColumnDefinition(label = "name", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String name;
    @ColumnDefinition(label = "description", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String description;
    @ColumnDefinition(label = "icon", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String icon;
    // units, paid, can_extend, difficulty and enabled are integer columns mapped to Long, so flags
    // such as paid and enabled are stored as numbers.
    @ColumnDefinition(label = "units", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long units;
    @ColumnDefinition(label = "paid", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long paid;
    @ColumnDefinition(label = "type", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String type;
    @ColumnDefinition(label = "assigned_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String assignedTimestamp;
    @ColumnDefinition(label = "share_url", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String shareUrl;
    @ColumnDefinition(label = "sample", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String sample;
    @ColumnDefinition(label = "can_extend", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long canExtend;
    @ColumnDefinition(label = "difficulty", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long difficulty;
    @ColumnDefinition(label = "enabled", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long enabled;
    @ColumnDefinition(label = "last_lexical_unit_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String lastLexicalUnitUuid;
    // features is declared at 217, above the rebuild threshold of 205, so a table that upgrade
    // keeps may predate it.
    @ColumnDefinition(label = "features", type = Cursor.FIELD_TYPE_STRING, version = 217)
    public String features;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Example: oldVersion 204 rebuilds the table with every column; oldVersion 210 keeps the
        // rows, and features (217) is declared newer than it.
        if (oldVersion < 205) {
            db.execSQL("DROP TABLE IF EXISTS variations");
            AnnotatedDbHelper.createTable(db, VariationsTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, VariationsTable.class, oldVersion);
        }
    }
}
