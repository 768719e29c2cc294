/*
 * Lazily creates and holds one helper for public_data.db at schema version 18, taking the context
 * from DataProvider. On creation it builds the courses, events and content-badge tables. On
 * upgrade it passes the old and new versions to each table's upgrade method in that same order.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import io.selvotra.android.business.data.DataProvider;

public class PublicDataHelper extends AnnotatedDbHelper {
    private static PublicDataHelper instance = null;

    private PublicDataHelper(Context context) {
        super(context, "public_data.db", 18);
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PublicDataHelper getInstance() {
        if (instance == null) {
            instance = new PublicDataHelper(DataProvider.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        log.debug("onCreate()");
        createTable(db, CoursesTable.class);
        createTable(db, EventsTable.class);
        createTable(db, ContentBadgeTable.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.debug("onUpgrade() from " + oldVersion + " to " + newVersion);
        CoursesTable.upgrade(db, oldVersion, newVersion);
        EventsTable.upgrade(db, oldVersion, newVersion);
        ContentBadgeTable.upgrade(db, oldVersion, newVersion);
    }
}
