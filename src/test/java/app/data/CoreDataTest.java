package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import app.model.BaseEvent;
import app.model.CourseStateQuestions;
import app.model.QuestionV1;

import io.selvotra.android.business.data.DataProvider;
import io.selvotra.android.business.data.TextSettings;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wire format of synced data and the local tables it is stored in. */
@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {
    @Test
    public void jsonUsesTheServersKeysAndIsoDates() {
        BaseEvent event = new BaseEvent();
        event.setSchema("urn:selvotra:schemas:events:guess:0.13");
        event.setClientSn(7L);
        event.setClientEventTs(new DateTime(2024, 1, 2, 3, 4, 5, 678, DateTimeZone.UTC));
        String json = AnnotatedDbHelper.toJson(event);
        assertTrue(json, json.contains("\"client_sn\":7"));
        assertTrue(json, json.contains("\"client_event_ts\":\"2024-01-02T03:04:05.678Z\""));

        CourseStateQuestions q = AnnotatedDbHelper.fromJson("{\"type\":\"word\",\"lexical_unit_uuid\":\"LU1\","
                + "\"new_unit_sn\":3,\"predicted_ts\":\"2024-01-02T03:04:05.000+01:00\","
                + "\"word\":{\"uuid\":{\"v1\":\"lu/LU1.json\"},\"homograph_uuid\":\"H\"}}", CourseStateQuestions.class);
        assertEquals("LU1", q.getLexicalUnitUuid());
        assertEquals(Integer.valueOf(3), q.getNewUnitSn());
        assertEquals(CourseStateQuestions.QuestionType.WORD, q.getType());
        assertEquals(new DateTime("2024-01-02T02:04:05.000Z").getMillis(), q.getPredictedTs().getMillis());
        QuestionV1 word = q.getWord();
        assertEquals("lu/LU1.json", word.getUuid().getV1());
        assertEquals("H", word.getHomographUuid());
    }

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
