/*
 * Maps the content_badge table: one row per content key, which the index declares unique, with the
 * times its badge was seen and opened kept as strings. upgrade rebuilds the table empty when the
 * stored schema predates 18. Otherwise it hands oldVersion to the annotated helper, which has the
 * per-column version numbers to compare against.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

@Indexes(@Indexes.Index(name = "content_badge_index", columns = {"content"}, isUnique = true, version = 1))
@Description("content_badge")
public class ContentBadgeTable {

    @ColumnDefinition(label = "content", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String content;
    @ColumnDefinition(label = "badge_seen_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String badgeSeenTimestamp;
    @ColumnDefinition(label = "badge_opened_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String badgeOpenedTimestamp;

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // With oldVersion 17 every stored badge row is lost; from 18 on the rows are kept.
        if (oldVersion < 18) {
            db.execSQL("DROP TABLE IF EXISTS content_badge");
            AnnotatedDbHelper.createTable(db, ContentBadgeTable.class);
        } else {
            AnnotatedDbHelper.addColumnsSince(db, ContentBadgeTable.class, oldVersion);
        }
    }
}
