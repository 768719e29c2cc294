/*
 * Maps the totals table, one row per course_uuid under a unique index named stats_index, whose
 * totals column holds its value as a single string. upgrade rebuilds the table empty below version
 * 167 and otherwise runs the helper's column pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "stats_index", columns = {"course_uuid"}, isUnique = true, version = 1))
@Description("totals")
public class TotalsTable {
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "totals", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String totals;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (oldVersion < 167) {
            db.execSQL("DROP TABLE IF EXISTS totals");
            AnnotatedDbHelper.createTable(db, TotalsTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, TotalsTable.class, oldVersion);
        }
    }
}
