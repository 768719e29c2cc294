/*
 * Maps the events table: rows keyed by an autoincrementing _id, each with a schema label,
 * client_uuid, a client sequence number, an event time, a data string and an is_dirty flag. Two
 * non-unique indexes cover is_dirty and client_sn, so several rows may share either value.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes({
        @Indexes.Index(name = "event_dirty_index", columns = {"is_dirty"}, isUnique = false, version = 1),
        @Indexes.Index(name = "event_sn_index", columns = {"client_sn"}, isUnique = false, version = 1)
})
@Description("events")
public class EventsTable {
    // _id is declared PRIMARY KEY ASC AUTOINCREMENT, so SQLite assigns it on insert and does not
    // reuse the value of a deleted row.
    @ColumnDefinition(label = "_id", additionalDeclarations = "PRIMARY KEY ASC AUTOINCREMENT", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long rowId;
    @ColumnDefinition(label = "schema", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String schema;
    @ColumnDefinition(label = "client_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String clientUuid;
    @ColumnDefinition(label = "client_sn", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long clientSn;
    @ColumnDefinition(label = "event_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String eventTimestamp;
    @ColumnDefinition(label = "data", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String data;
    @ColumnDefinition(label = "is_dirty", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long isDirty;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Unlike the other upgrade methods here, this one has no else branch. Below 12 the table
        // is rebuilt empty; from 12 on, upgrade changes nothing, not even new columns.
        if (oldVersion < 12) {
            db.execSQL("DROP TABLE IF EXISTS events");
            AnnotatedDbHelper.createTable(db, EventsTable.class);
        }
    }
}
