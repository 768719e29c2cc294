/*
 * Holds one process-wide SQLite helper over app_data.db, with a schema built from the annotated
 * row classes listed in TABLES. The first call to getInstance builds the helper from the
 * DataProvider context, and get, helper and getHelper return that same object. onCreate makes one
 * table per listed class, and onUpgrade hands the version pair to each table class that has its
 * own steps. The row methods pass straight to the inherited AnnotatedDbHelper calls, and clearAll
 * uses the same list to empty every table while keeping the schema.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import io.selvotra.android.business.data.DataProvider;

/**
 * The signed-in user's database: the account, its courses and everything synced for them. It is
 * emptied on sign-out.
 */
public class AppDatabase extends AnnotatedDbHelper {
    /**
     * Set once by getInstance and then kept for the life of the process; nothing in this class
     * resets it.
     */
    private static AppDatabase instance = null;

    private static final Class[] TABLES = {
            User.class, Course.class, Event.class, ExerciseRow.class, ConfusionExercise.class, AudioFile.class,
            QuestionsTable.class, VariationsTable.class, VoicesTable.class, TotalsTable.class,
            HistoryTable.class, LearningProgressTable.class, ParametersTable.class, WordListTable.class,
            LessonsTable.class, TextTable.class, TextExerciseTable.class, TextExerciseChunkTable.class,
            TextLocalDataTable.class, ReviewExercisesTable.class, ReviewExerciseCardsTable.class
    };

    private AppDatabase(Context context) {
        // 218 is the newest column version of the tables.
        super(context, "app_data.db", 218);
    }

    /**
     * Synchronized so that two threads making the first call at the same moment still get a single
     * instance; after that, each call only returns the stored field.
     */
    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase(DataProvider.getInstance().getContext());
        }
        return instance;
    }

    public static AppDatabase get() {
        return getInstance();
    }

    public static AppDatabase helper() {
        return getInstance();
    }

    public static AppDatabase getHelper() {
        return getInstance();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class table : TABLES) {
            createTable(db, table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each call below receives the same old and new version. A class added to TABLES gets
        // upgrade steps only if a call for it is also added here.
        log.debug("onUpgrade() from " + oldVersion + " to " + newVersion);
        QuestionsTable.upgrade(db, oldVersion, newVersion);
        VariationsTable.upgrade(db, oldVersion, newVersion);
        VoicesTable.upgrade(db, oldVersion, newVersion);
        TotalsTable.upgrade(db, oldVersion, newVersion);
        HistoryTable.upgrade(db, oldVersion, newVersion);
        LearningProgressTable.upgrade(db, oldVersion, newVersion);
        ParametersTable.upgrade(db, oldVersion, newVersion);
        WordListTable.upgrade(db, oldVersion, newVersion);
        LessonsTable.upgrade(db, oldVersion, newVersion);
        TextTable.upgrade(db, oldVersion, newVersion);
        TextExerciseTable.upgrade(db, oldVersion, newVersion);
        TextExerciseChunkTable.upgrade(db, oldVersion, newVersion);
        TextLocalDataTable.upgrade(db, oldVersion, newVersion);
        ReviewExercisesTable.upgrade(db, oldVersion, newVersion);
        ReviewExerciseCardsTable.upgrade(db, oldVersion, newVersion);
    }

    public long insert(Object object) {
        return insertObject(object);
    }

    public long save(Object object) {
        return insertObject(object);
    }

    public int update(Object object, String whereClause, String[] whereArgs) {
        return updateObject(object, whereClause, whereArgs);
    }

    /**
     * Wraps the single argument in a one-element array, for a where clause with exactly one
     * placeholder.
     */
    public int update(Object object, String whereClause, String whereArg) {
        return updateObject(object, whereClause, new String[]{whereArg});
    }

    public <T> T findOne(Class<T> cls, String selection, String selectionArg) {
        return findFirstWhere(cls, selection, new String[]{selectionArg});
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        return deleteRows(tableName, whereClause, whereArgs);
    }

    public int delete(Object object, String whereClause, String[] whereArgs) {
        // The table name comes from the @Description on the object's runtime class. For a class
        // without it, getAnnotation returns null and this line throws NullPointerException.
        return deleteRows(object.getClass().getAnnotation(app.schema.Description.class).value(), whereClause, whereArgs);
    }

    public int count(String tableName, String selection, String[] selectionArgs) {
        return countRows(tableName, selection, selectionArgs);
    }

    /**
     * Empties every table, on sign-out.
     */
    public synchronized void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        for (Class table : TABLES) {
            // A null where clause deletes every row. The tables and their indexes stay, so the
            // next sign-in writes into the same schema.
            db.delete(((app.schema.Description) table.getAnnotation(app.schema.Description.class)).value(), null, null);
        }
    }
}
