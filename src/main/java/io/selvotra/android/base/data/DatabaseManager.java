package io.selvotra.android.base.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.data.AnnotatedDbHelper;
import io.selvotra.android.base.data.db.NotificationRecord;
import io.selvotra.android.business.data.DataProvider;

/**
 * The device's record of the inbox messages it has shown, in a database of its own built from the
 * annotated table classes like the app's.
 */
public class DatabaseManager extends AnnotatedDbHelper {
    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        super(context, "notifications.db", 1);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager(DataProvider.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, NotificationRecord.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the record; a record that breaks a unique index throws SQLiteException. */
    public long insert(Object record) {
        return insertObject(record);
    }
}
