package io.selvotra.android.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import app.data.AppDatabase;
import io.selvotra.android.R;
import io.selvotra.android.business.data.SyncManager;
import io.selvotra.android.exercise.activity.ExerciseAnswerActivity;
import io.selvotra.android.exercise.activity.ExercisesActivity;
import io.selvotra.android.exercise.activity.ListeningExerciseActivity;
import io.selvotra.android.exercise.activity.ReadingExerciseActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Jobs 36 and 37 through the catalogue (job 34), from a link and from the content tab: a wrong then the right option, to each exercise's completion event. */
@RunWith(RobolectricTestRunner.class)
public class AnswerExerciseTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;

    @Before
    public void setUp() {
        server = stub.server();
    }

    @Test
    public void theWordHeardAndTheSentenceReadArePickedAfterAWrongOption() throws Exception {
        AppDriver app = stub.app();
        SignedIn.signUp(server, app, "German", "learner@example.com", true);
        // the device's player: the recording the app downloaded lasts 1.5 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // a link with the type alone opens that type's catalogue, which opens its exercise
        app.start(SignedIn.link("selvotra://challenges?type=listening&open_challenge=1"));
        Intent catalogue = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExercisesActivity.class.getName(), catalogue.getComponent().getClassName());
        app.start(catalogue);
        ActivityController<? extends ExerciseAnswerActivity> c = exercise(app, ListeningExerciseActivity.class);
        ExerciseAnswerActivity a = c.get();

        // the options stay locked until the recording (de-groß) has played to its end
        assertFalse(row(a, "groß").hasOnClickListeners());
        a.findViewById(R.id.playButton).performClick();
        assertTrue(SignedIn.waitFor(app, () -> row(a, "groß").hasOnClickListeners()));
        complete(app, c, "essen", "groß", "learner@example.com", "listening");
        // the next course sync leaves the done exercise out of the open ones: none comes back
        String course = server.user("learner@example.com").getAsJsonArray("courses").get(0).getAsString();
        SyncManager.getInstance().syncCourse(null, course);
        try (Cursor open = AppDatabase.getInstance().query("exercises", null, "course_uuid = ? AND exercise_category = ? AND completed_ts IS NULL", new String[]{course, "listening"}, null, null, null, null)) {
            assertEquals(0, open.getCount());
        }

        // the reading exercise from the content tab's grammar tile
        app.launch();
        assertEquals(ExercisesActivity.class, SignedIn.content(app, "Practise grammar").getClass());
        assertTrue(app.texts().toString(), app.waitForText("A sentence in German"::equals));
        SignedIn.tap(app, "A sentence in German");
        c = exercise(app, ReadingExerciseActivity.class);
        assertEquals("Ich fahre mit dem Zug zur Arbeit.", ((TextView) c.get().findViewById(R.id.body)).getText().toString());
        complete(app, c, "The sun is shining today.", "I take the train to work.", "learner@example.com", "reading");
        // the next sync hands the done exercise back with its time: it shows under Completed, not among the open ones (job 34)
        SyncManager.getInstance().syncCourse(null, course);
        app.launch();
        SignedIn.content(app, "Practise grammar");
        assertTrue(app.texts().toString(), app.waitForText("There are no exercises here yet."::equals));
        SignedIn.press(app, app.current().getWindow().getDecorView(), "Completed");
        assertTrue(app.texts().toString(), app.waitForText("A sentence in German"::equals));
    }

    /** Shows the exercise of TYPE that the catalogue started, once loaded. */
    private static ActivityController<? extends ExerciseAnswerActivity> exercise(AppDriver app, Class<? extends ExerciseAnswerActivity> type) {
        ActivityController<? extends ExerciseAnswerActivity> c = Robolectric.buildActivity(type, SignedIn.started(app, type)).setup();
        ExerciseAnswerActivity a = c.get();
        assertTrue(SignedIn.waitFor(app, () -> a.findViewById(R.id.content).getVisibility() == View.VISIBLE && rows(a).getChildCount() == 3));
        return c;
    }

    /**
     * Taps the WRONG option, then the RIGHT one, closes the completed dialog that follows, and
     * checks the TYPE's completion event that the server stored for the user's course.
     */
    private void complete(AppDriver app, ActivityController<? extends ExerciseAnswerActivity> c, String wrong, String right, String email, String type) {
        ExerciseAnswerActivity a = c.get();
        row(a, wrong).performClick();
        app.settle();
        assertTrue(row(a, right).hasOnClickListeners());
        row(a, right).performClick();
        assertTrue("no completed dialog", SignedIn.waitFor(app, () -> a.getSupportFragmentManager().findFragmentByTag("exerciseCompletedActivity") != null));
        DialogFragment done = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("exerciseCompletedActivity");
        ((AlertDialog) done.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.settle();
        c.pause().stop().destroy();

        List<JsonObject> events = SignedIn.events(server, app, "exercise_complete:" + type + ":1.1");
        assertEquals(1, events.size());
        JsonObject d = events.get(0);
        assertEquals(type, d.get("type").getAsString());
        assertEquals(server.user(email).getAsJsonArray("courses").get(0).getAsString(), d.get("course_uuid").getAsString());
        JsonArray answers = d.getAsJsonArray("entry_events");
        assertEquals(2, answers.size());
        assertFalse(answers.get(0).getAsJsonObject().get("correct").getAsBoolean());
        assertTrue(answers.get(1).getAsJsonObject().get("correct").getAsBoolean());
    }

    private static RecyclerView rows(ExerciseAnswerActivity a) {
        return a.findViewById(R.id.exerciseList);
    }

    /** The option row that shows TEXT. */
    private static View row(ExerciseAnswerActivity a, String text) {
        RecyclerView list = rows(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.stepText);
            if (text.equals(shown.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + text);
    }
}
