/*
 * Maps one row of the events table: an autoincrement _id plus text and integer columns for each
 * event. Non-unique indexes on is_dirty and client_sn serve lookups by those columns.
 */
package app.data;

import android.database.Cursor;

import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

/**
 * An event of the signed-in user, kept until the server has it. flag 1 marks an event that is
 * sent at once.
 */
@Indexes({
        // Neither index is unique, so many rows may share one is_dirty value or one client_sn.
        @Indexes.Index(name = "user_event_dirty_index", columns = {"is_dirty"}, isUnique = false, version = 1),
        @Indexes.Index(name = "user_event_sn_index", columns = {"client_sn"}, isUnique = false, version = 1)
})
@Description("events")
public class Event {
    // With AUTOINCREMENT, SQLite hands out ids that keep rising and are not reused after rows are
    // deleted.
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
    // is_dirty and flag are plain integer columns held as boxed Long, which can also be null.
    @ColumnDefinition(label = "is_dirty", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long isDirty;
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String courseUuid;
    @ColumnDefinition(label = "flag", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long flag;
}
