/*
 * Maps annotated model classes onto SQLite tables by reflection. Each field's ColumnDefinition
 * gives a column label, a type code and extra declarations. The class-level Description gives the
 * table name, and Indexes gives the table's indexes. Static helpers build CREATE TABLE, ALTER
 * TABLE ADD COLUMN and CREATE INDEX statements for subclasses to run from their create and upgrade
 * callbacks. Instance methods turn objects into ContentValues for insert and update, and turn
 * cursor rows back into new objects. The database-access wrappers log read-only and I/O failures
 * and report a full disk on the event bus, then return -1 or null instead of throwing. Gson
 * helpers move values to and from JSON text.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.text.TextUtils;

import events.EventBus;
import app.json.GsonProvider;
import app.logging2.ErrorReporter;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class AnnotatedDbHelper extends SQLiteOpenHelper {
    protected static ErrorReporter log = new ErrorReporter("SelvotraSQLiteHelper");
    /**
     * Codes 2 and 5 both map to REAL. They differ only in the Java type used on write and read:
     * Float for 2 and Double for 5.
     */
    private static final HashMap<Integer, String> sqlTypeNames = new HashMap<>();

    // maps ColumnDefinition.type() codes to SQLite column types
    static {
        sqlTypeNames.put(4, "BLOB");
        sqlTypeNames.put(2, "REAL");
        sqlTypeNames.put(1, "INTEGER");
        sqlTypeNames.put(3, "TEXT");
        sqlTypeNames.put(5, "REAL");
    }

    protected AnnotatedDbHelper(Context context, String name, int version) {
        // A null CursorFactory means the platform's default cursors are used.
        super(context, name, null, version);
    }

    public static String toJson(Object object) {
        // A null object yields a null string, not the JSON text "null".
        return object == null ? null : GsonProvider.INSTANCE.getGson().toJson(object);
    }

    /**
     * Adds only the columns and indexes whose version is greater than oldVersion. For example,
     * upgrading from 16 adds columns tagged 17 or 18 but none tagged 16 or lower. Each column gets
     * its own ALTER TABLE statement, in declared-field order.
     */
    public static void addColumnsSince(SQLiteDatabase db, Class cls, int oldVersion) {
        Description description = (Description) cls.getAnnotation(Description.class);
        Indexes indexes = (Indexes) cls.getAnnotation(Indexes.class);
        Field[] allFields = cls.getDeclaredFields();
        for (Field field : allFields) {
            ColumnDefinition columnDefinition = field.getAnnotation(ColumnDefinition.class);
            // A field without the annotation is not a column and is skipped.
            if (columnDefinition != null && columnDefinition.version() > oldVersion) {
                StringBuilder sql = new StringBuilder();
                sql.append("ALTER TABLE ");
                sql.append(description.value());
                sql.append(" ADD COLUMN ");
                sql.append(columnDefinition.label());
                sql.append(" ");
                sql.append(sqlTypeNames.get(columnDefinition.type()));
                // Extra declarations, such as constraints or defaults, are appended after the type
                // only when they are non-empty.
                if (!TextUtils.isEmpty(columnDefinition.additionalDeclarations())) {
                    sql.append(" ");
                    sql.append(columnDefinition.additionalDeclarations());
                }
                sql.append(";");
                db.execSQL(sql.toString());
            }
        }
        // Indexes come after the columns so that an index on a newly added column finds that
        // column present. IF NOT EXISTS in createIndex stops an existing index from failing the
        // upgrade.
        if (indexes != null) {
            for (Indexes.Index index : indexes.value()) {
                if (index.version() > oldVersion) {
                    createIndex(db, description, index);
                }
            }
        }
    }

    /**
     * Builds a row from every annotated field, keyed by column label, with the value boxed
     * according to its type code. A null field value is put as SQL NULL.
     */
    private ContentValues toContentValues(Object object) {
        ContentValues contentValues = new ContentValues();
        Field[] allFields = object.getClass().getDeclaredFields();

        for (Field field : allFields) {
            ColumnDefinition columnDefinition = field.getAnnotation(ColumnDefinition.class);
            if (columnDefinition != null) {
                String key = columnDefinition.label();
                // _id is left out, so SQLite assigns it on insert and updates built from this map
                // leave the key unchanged.
                if (!key.equals("_id")) {
                    try {
                        // The cast must match the field's declared type: 1 needs a Long, 2 a
                        // Float, 5 a Double, 3 a String and 4 a byte array. Otherwise a
                        // ClassCastException escapes, since it is not caught here. A code outside
                        // 1 to 5 puts nothing for that field.
                        switch (columnDefinition.type()) {
                            case 4:
                                contentValues.put(key, (byte[]) field.get(object));
                                break;
                            case 2:
                                contentValues.put(key, (Float) field.get(object));
                                break;
                            case 1:
                                contentValues.put(key, (Long) field.get(object));
                                break;
                            case 5:
                                contentValues.put(key, (Double) field.get(object));
                                break;
                            case 3:
                                contentValues.put(key, (String) field.get(object));
                                break;
                        }
                    } catch (IllegalAccessException e) {
                        // Only reflective access failures are caught here; that field is skipped
                        // and the rest of the row is still built.
                        log.reportError(e, true);
                    }
                }
            }
        }

        return contentValues;
    }

    /**
     * Emits, for example, CREATE UNIQUE INDEX IF NOT EXISTS name ON table (a, b) for a unique
     * index on columns a and b.
     */
    private static void createIndex(SQLiteDatabase db, Description description, Indexes.Index index) {
        final StringBuilder sql = new StringBuilder();
        sql.append("CREATE ");
        if (index.isUnique()) sql.append("UNIQUE ");
        sql.append("INDEX IF NOT EXISTS ");
        sql.append(index.name());
        sql.append(" ON ");
        sql.append(description.value());
        sql.append(" (");
        // A comma goes before every column except the first.
        boolean needComma = false;
        for (String column : index.columns()) {
            if (needComma) sql.append(", ");
            sql.append(column);
            needComma = true;
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Builds one CREATE TABLE from all annotated fields, then creates every declared index
     * whatever its version, since a fresh table needs all of them. There is no IF NOT EXISTS, so
     * running this against an existing table makes execSQL throw.
     */
    public static void createTable(SQLiteDatabase db, Class cls) {
        boolean needComma = false;
        Field[] allFields = cls.getDeclaredFields();

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        Description description = (Description) cls.getAnnotation(Description.class);
        Indexes indexes = (Indexes) cls.getAnnotation(Indexes.class);
        sql.append(description.value());
        sql.append(" (");

        for (Field field : allFields) {
            ColumnDefinition columnDefinition = field.getAnnotation(ColumnDefinition.class);
            if (columnDefinition != null) {
                // needComma only turns true after the first annotated field, so skipped fields
                // leave no stray commas.
                if (needComma) sql.append(", ");
                sql.append(columnDefinition.label());
                sql.append(" ");
                sql.append(sqlTypeNames.get(columnDefinition.type()));
                if (!TextUtils.isEmpty(columnDefinition.additionalDeclarations())) {
                    sql.append(" ");
                    sql.append(columnDefinition.additionalDeclarations());
                }
                needComma = true;
            }
        }
        sql.append(");");
        db.execSQL(sql.toString());

        if (indexes != null) {
            for (Indexes.Index index : indexes.value()) {
                createIndex(db, description, index);
            }
        }
    }

    /**
     * Returns the new row id, or -1 on a read-only, disk I/O or full-disk error. Any other SQLite
     * exception from insertOrThrow reaches the caller.
     */
    private synchronized long insertRow(String tableName, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            return db.insertOrThrow(tableName, null, values);
        } catch (SQLiteReadOnlyDatabaseException | SQLiteDiskIOException e) {
            log.logError(e);
        } catch (SQLiteFullException e) {
            // the exception happens when disk is getting full, let the system know about this
            EventBus.getInstance().onDiskFull();
        }
        return -1;
    }

    /**
     * Joins column names into an equality filter with one placeholder each. For example, {"a","b"}
     * becomes "a = ? AND b = ?", so the args must give one value per column in the same order. An
     * empty array yields an empty string.
     */
    private String buildWhereClause(String[] columns) {
        StringBuilder sb = new StringBuilder();
        for (String col : columns) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append(col);
            sb.append(" = ?");
        }
        return sb.toString();
    }

    /**
     * A TypeToken carries generic targets, such as a list's element type, which a plain Class
     * cannot.
     */
    public static <T> T fromJsonType(String json, TypeToken<T> typeToken) {
        return json == null ? null : GsonProvider.INSTANCE.getGson().fromJson(json, typeToken.getType());
    }

    /**
     * Same as fromJson.
     */
    public static <T> T deserializeFromJson(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * Same as toJson.
     */
    public static String serializeToJson(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return json == null ? null : GsonProvider.INSTANCE.getGson().fromJson(json, cls);
    }

    /**
     * Creates the object with its no-argument constructor, then fills each annotated field from
     * the column of the same label in the cursor's current row. The cursor must already sit on a
     * row and contain every annotated column, or getColumnIndexOrThrow throws. Returns null when
     * instantiation or field access fails.
     */
    public static <T> T cursorToObject(Cursor cursor, Class<T> cls) {
        try {
            T item = cls.newInstance();

            for (Field field : cls.getDeclaredFields()) {
                ColumnDefinition columnDefinition = field.getAnnotation(ColumnDefinition.class);
                if (columnDefinition == null) continue;
                int colIndex = cursor.getColumnIndexOrThrow(columnDefinition.label());
                // A SQL NULL sets the field to null, so annotated fields need reference types such
                // as Long rather than long.
                if (cursor.isNull(colIndex)) field.set(item, null);
                else {
                    // Reads with the getter that matches the type code, boxing into the field's
                    // wrapper type. A code outside 1 to 5 leaves the field at its constructed
                    // value.
                    switch (columnDefinition.type()) {
                        case 4:
                            field.set(item, cursor.getBlob(colIndex));
                            break;
                        case 2:
                            field.set(item, cursor.getFloat(colIndex));
                            break;
                        case 1:
                            field.set(item, cursor.getLong(colIndex));
                            break;
                        case 5:
                            field.set(item, cursor.getDouble(colIndex));
                            break;
                        case 3:
                            field.set(item, cursor.getString(colIndex));
                            break;
                    }
                }
            }
            return item;
        } catch (InstantiationException | IllegalAccessException e) {
            log.reportError(e, true);
        }
        return null;
    }

    /**
     * Returns null instead of a cursor on read-only, disk I/O or full-disk errors, so callers must
     * check for null. The caller must close any cursor it gets back.
     */
    public synchronized Cursor query(
            String table,
            String[] columns,
            String selection,
            String[] selectionArgs,
            String groupBy,
            String having,
            String orderBy,
            String limit) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (SQLiteReadOnlyDatabaseException | SQLiteDiskIOException e) {
            log.logError(e);
        } catch (SQLiteFullException e) {
            // the exception happens when disk is getting full, let the system know about this
            EventBus.getInstance().onDiskFull();
        }
        return null;
    }

    /**
     * where lists column names and selectionArgs their values in the same order. Returns the first
     * match, or null.
     */
    public synchronized <T> T findOne(Class<T> cls, String[] where, String[] selectionArgs) {
        return findFirstBy(cls, buildWhereClause(where), selectionArgs, null);
    }

    /**
     * Writes every annotated column except _id, so a field left null overwrites the stored value
     * with NULL. Returns rows changed, or -1 when the class has no Description or the update
     * fails.
     */
    public synchronized int updateObject(Object object, String whereClause, String[] whereArgs) {
        Description description = object.getClass().getAnnotation(Description.class);
        if (description != null) {
            ContentValues contentValues = toContentValues(object);
            return updateRows(description.value(), contentValues, whereClause, whereArgs);
        }
        return -1;
    }

    public synchronized int updateObjectWhere(Object object, String[] where, String[] whereArgs) {
        return updateObject(object, buildWhereClause(where), whereArgs);
    }

    /**
     * The -1 return separates a failed update from a successful one that matched zero rows.
     */
    public synchronized int updateRows(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            return db.update(tableName, values, whereClause, whereArgs);
        } catch (SQLiteReadOnlyDatabaseException | SQLiteDiskIOException e) {
            log.logError(e);
        } catch (SQLiteFullException e) {
            // the exception happens when disk is getting full, let the system know about this
            EventBus.getInstance().onDiskFull();
        }
        return -1;
    }

    public synchronized int updateRowsWhere(String tableName, ContentValues values, String[] where, String[] whereArgs) {
        return updateRows(tableName, values, buildWhereClause(where), whereArgs);
    }

    public synchronized <T> T findOneOrdered(Class<T> cls, String[] where, String[] selectionArgs, String orderBy) {
        return findFirstBy(cls, buildWhereClause(where), selectionArgs, orderBy);
    }


    /**
     * Runs SELECT count(*) with the given filter. It returns 0 both when nothing matches and when
     * the query fails and yields a null cursor.
     */
    public synchronized int countRows(String tableName, String selection, String[] selectionArgs) {
        //find out count
        int count = 0;
        Cursor cursor = query(tableName, new String[]{"count(*)"}, selection, selectionArgs, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Maps each returned row through cursorToObject and drops rows that come back null. The result
     * is always a list, empty when the class has no Description or the query fails. The finally
     * block closes the cursor even if mapping throws.
     */
    public synchronized <T> ArrayList<T> queryList(Class<T> cls, String selection, String[] selectionArgs,
                                                   String sortOrder, String limit) {
        ArrayList<T> objects = new ArrayList<>();

        Description description = cls.getAnnotation(Description.class);
        if (description != null) {
            Cursor cursor = query(description.value(), null, selection, selectionArgs, null, null, sortOrder, limit);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        T object = cursorToObject(cursor, cls);
                        if (object != null) objects.add(object);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return objects;
    }

    public synchronized <T> ArrayList<T> findListWhere(Class<T> cls, String[] where, String[] selectionArgs,
                                                       String sortOrder, String limit) {
        return queryList(cls, buildWhereClause(where), selectionArgs, sortOrder, limit);
    }

    /**
     * Returns the number of rows deleted, or -1 on the caught storage errors.
     */
    public synchronized int deleteRows(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            return db.delete(tableName, whereClause, whereArgs);
        } catch (SQLiteReadOnlyDatabaseException | SQLiteDiskIOException e) {
            log.logError(e);
        } catch (SQLiteFullException e) {
            // the exception happens when disk is getting full, let the system know about this
            EventBus.getInstance().onDiskFull();
        }
        return -1;
    }

    /**
     * Inserts the object's annotated columns without _id and returns the new row id. Returns -1
     * when the class lacks a Description or the insert fails.
     */
    public synchronized long insertObject(Object object) throws SQLiteException {
        Description description = object.getClass().getAnnotation(Description.class);
        if (description != null) {
            ContentValues contentValues = toContentValues(object);
            return insertRow(description.value(), contentValues);
        }
        return -1;
    }

    public synchronized int deleteRowsWhere(String tableName, String[] where, String[] whereArgs) {
        return deleteRows(tableName, buildWhereClause(where), whereArgs);
    }

    /**
     * Selects all columns and rows. The caller must close the cursor, which is null on failure.
     */
    public synchronized Cursor queryAll(String table) {
        return query(table, null, null, null, null, null, null, null);
    }

    public synchronized <T> T findFirstWhere(Class<T> cls, String selection, String[] selectionArgs) {
        return findFirstBy(cls, selection, selectionArgs, null);
    }

    /**
     * The limit "1" makes SQLite return at most one row. sortOrder decides which row comes first;
     * with null, SQLite picks the row.
     */
    public synchronized <T> T findFirstBy(Class<T> cls, String selection, String[] selectionArgs,
                                          String sortOrder) {
        Description description = cls.getAnnotation(Description.class);
        if (description != null) {
            Cursor cursor = query(description.value(), null, selection, selectionArgs, null, null, sortOrder, "1");
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        return cursorToObject(cursor, cls);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
