package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import io.selvotra.android.business.data.DataProvider;
import io.selvotra.android.business.data.TextSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rule that the course sync's saveQuestion rests on: a lexical unit has one question row per
 * course, so a second sync of the same word fails its insert and updates the stored row instead.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {
    @Test
    public void questionRowsAreUniquePerCourseAndUpdatable() {
        Context context = RuntimeEnvironment.getApplication();
        DataProvider.setInstance(new DataProvider() {
            @Override public Context getContext() { return context; }
            @Override public TextSettings getSettings() { return null; }
        });
        AppDatabase db = AppDatabase.getInstance();
        QuestionsTable row = new QuestionsTable();
        row.courseUuid = "C";
        row.lexicalUnitUuid = "LU1";
        row.newUnitSn = 1L;
        assertTrue(db.insert(row) > 0);
        try {
            db.insert(row);
            fail("a second row for the same lexical unit and course");
        } catch (SQLiteConstraintException expected) {
            // the sync then updates the stored row
        }
        row.newUnitSn = null;
        row.predictedTimestamp = "2024-01-02T03:04:05.000Z";
        assertEquals(1, db.update(row, "course_uuid = ? AND lexical_unit_uuid = ?", new String[]{"C", "LU1"}));
        QuestionsTable stored = db.findOne(QuestionsTable.class, new String[]{"course_uuid", "lexical_unit_uuid"}, new String[]{"C", "LU1"});
        assertNull(stored.newUnitSn);
        assertEquals("2024-01-02T03:04:05.000Z", stored.predictedTimestamp);
        assertEquals(1, db.count("questions", "course_uuid = ?", new String[]{"C"}));
    }
}
