/*
 * Maps the courses table, one row per course_uuid under a unique index, holding the language pair,
 * the icon ids and descriptive columns added later. Each column carries the schema version that
 * introduced it, and upgrade uses those numbers to bring an existing table up to date in place
 * instead of rebuilding it.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "course_index", columns = {"course_uuid"}, isUnique = true, version = 1))
@Description("courses")
public class CoursesTable {
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "language_from", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String languageFrom;
    @ColumnDefinition(label = "language_to", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String languageTo;
    @ColumnDefinition(label = "source_icon_id", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String sourceIconId;
    @ColumnDefinition(label = "target_icon_id", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String targetIconId;
    @ColumnDefinition(label = "hidden", type = Cursor.FIELD_TYPE_INTEGER, version = 2)
    public Long hidden;
    @ColumnDefinition(label = "interface_languages", type = Cursor.FIELD_TYPE_STRING, version = 3)
    public String interfaceLanguages;
    @ColumnDefinition(label = "features", type = Cursor.FIELD_TYPE_STRING, version = 8)
    public String features;
    @ColumnDefinition(label = "name", type = Cursor.FIELD_TYPE_STRING, version = 9)
    public String name;
    @ColumnDefinition(label = "subtitle", type = Cursor.FIELD_TYPE_STRING, version = 9)
    public String subtitle;
    @ColumnDefinition(label = "words", type = Cursor.FIELD_TYPE_INTEGER, version = 9)
    public Long words;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // The table is recreated only when oldVersion is below 1; for any oldVersion of 1 or more
        // the existing rows stay and only the helper's column pass runs. Example: with oldVersion
        // 5, hidden (2) and interface_languages (3) predate it, while features (8) and name,
        // subtitle and words (9) are declared newer.
        if (oldVersion < 1) {
            db.execSQL("DROP TABLE IF EXISTS courses");
            AnnotatedDbHelper.createTable(db, CoursesTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, CoursesTable.class, oldVersion);
        }
    }
}
