/*
 * Maps the parameters table, a key-value store with one row per key under a unique index. Each row
 * keeps its value as a string alongside a type label and an is_dirty flag. upgrade rebuilds it
 * empty below version 134 and otherwise runs the helper's column pass.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "parameter_index", columns = {"key"}, isUnique = true, version = 1))
@Description("parameters")
public class ParametersTable {
    @ColumnDefinition(label = "key", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String key;
    @ColumnDefinition(label = "type", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String type;
    // value is declared a string column whatever the type column says, so the type label is the
    // only stored hint of how to read it.
    @ColumnDefinition(label = "value", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String value;
    @ColumnDefinition(label = "is_dirty", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long isDirty;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (oldVersion < 134) {
            db.execSQL("DROP TABLE IF EXISTS parameters");
            AnnotatedDbHelper.createTable(db, ParametersTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, ParametersTable.class, oldVersion);
        }
    }
}
