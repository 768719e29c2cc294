package io.selvotra.android.base.data.db;

import android.database.Cursor;

import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

/**
 * An inbox message already shown as a notification. The message id is unique, so a message is
 * stored (and shown) once.
 */
@Indexes(@Indexes.Index(name = "notification_records_index", columns = {"message_id"}, isUnique = true, version = 1))
@Description("notification_records")
public class NotificationRecord {
    @ColumnDefinition(label = "message_id", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String messageId;
    @ColumnDefinition(label = "title", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String title;
    @ColumnDefinition(label = "subtitle", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String subtitle;
    @ColumnDefinition(label = "timestamp", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String timestamp;
    @ColumnDefinition(label = "version", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long version;
}
