package io.selvotra.android.data.model;

import android.database.Cursor;

import app.schema.ColumnDefinition;
import app.schema.Description;

/**
 * A friend the user invited, as the "referees" table stores it: each part of the referral's details
 * is kept as its JSON text.
 */
@Description("referees")
public class Referee {
    @ColumnDefinition(label = "user", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String user;
    @ColumnDefinition(label = "language", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String language;
    @ColumnDefinition(label = "course", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String course;
    @ColumnDefinition(label = "subscription", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String subscription;
    @ColumnDefinition(label = "device", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String device;
}
