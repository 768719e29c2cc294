package io.selvotra.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.data.AnnotatedDbHelper;
import io.selvotra.android.business.data.DataProvider;
import io.selvotra.android.data.model.Referee;

/**
 * The older invite screen's store: the friends the user invited (the "referees" table), in a
 * database of its own built from the annotated table class like the app's.
 */
public class DataStore extends AnnotatedDbHelper {
    private static DataStore instance;

    private DataStore(Context context) {
        super(context, "referees.db", 1);
    }

    public static synchronized DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore(DataProvider.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, Referee.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
