/*
 * Drives a speaking exercise end to end under Robolectric. It signs up a Spanish learner, grants
 * microphone permission, opens the speaking challenge from a deep link, and builds the exercise
 * activity from the intent the app started. The say helper makes the app hear a phrase by firing
 * the ready and result callbacks on the latest shadowed SpeechRecognizer, then settles the app so
 * the next line shows. After both user lines the activity is run down to destroy, and the
 * completion event recorded by the stub server is checked for its type, its two answers and the
 * second answer's transcript and score.
 */
package io.selvotra.android.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;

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
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.selvotra.android.R;
import io.selvotra.android.exercise.activity.SpeakingExerciseActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job 35 through the catalogue (job 34): the speaking dialog, spoken through the platform recognizer, ends in its completion event. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingExerciseTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;

    @Before
    public void setUp() {
        server = stub.server();
    }

    /**
     * The mic click comes first, so the latest recognizer is the one opened for this line; the
     * heard text is delivered as its only recognition alternative.
     */
    private static void say(AppDriver app, SpeakingExerciseActivity a, String heard) {
        a.findViewById(R.id.micButton).performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(heard)));
        recognizer.triggerOnResults(results);
        // Settles four times, so work posted by the result handler, and work that this posts in
        // turn, runs before the caller asserts on the screen.
        for (int i = 0; i < 4; i++) {
            app.settle();
        }
    }

    private static String shown(SpeakingExerciseActivity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theDialogSpokenLineByLineIsSentAsCompleted() throws Exception {
        AppDriver app = stub.app();
        SignedIn.signUp(server, app, "Spanish", "speaker@example.com", true);
        // Granted before the exercise starts, so the mic button can open the recognizer without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        app.start(SignedIn.link("selvotra://challenges?category=speaking"));
        assertTrue(app.texts().toString(), app.waitForText("A conversation in Spanish"::equals));
        SignedIn.tap(app, "A conversation in Spanish");
        app.follow();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // exercise activity itself from that intent.
        app.current().findViewById(R.id.doorslamButton).performClick();

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpeakingExerciseActivity.class.getName(), start.getComponent().getClassName());
        // setup() runs create, start and resume and makes the window visible, as a real launch
        // would.
        ActivityController<SpeakingExerciseActivity> c = Robolectric.buildActivity(SpeakingExerciseActivity.class, start).setup();
        SpeakingExerciseActivity a = c.get();
        // Start is pressed only once the content container is visible.
        assertTrue(SignedIn.waitFor(app, () -> a.findViewById(R.id.contentContainer).getVisibility() == View.VISIBLE));
        a.findViewById(R.id.startButton).performClick();
        assertEquals("Mi casa es pequeña.", shown(a, R.id.sentenceText));

        say(app, a, "mi casa es pequeña");
        // the app's line plays (no audio: it goes on at once) and the user's next line is up
        assertEquals("Leo un libro por la noche.", shown(a, R.id.sentenceText));
        say(app, a, "leo un libro por la noche");
        // After the last user line there is nothing left to say: the sentence text is empty and
        // the mic is disabled.
        assertEquals("", shown(a, R.id.sentenceText));
        assertTrue(!a.findViewById(R.id.micButton).isEnabled());

        a.finish();
        // The completion event is looked up only after the activity has been finished and run
        // through pause, stop and destroy.
        c.pause().stop().destroy();
        List<JsonObject> completed = SignedIn.events(server, app, "exercise_complete:speaking:1.1");
        assertTrue("no completion event", !completed.isEmpty());
        JsonObject d = completed.get(0);
        assertEquals("speaking", d.get("type").getAsString());
        JsonArray answers = d.getAsJsonArray("events");
        // One answer per user line. The second transcript differs from its prompt only in case and
        // the final full stop, and scores exactly 1.
        assertEquals(2, answers.size());
        assertEquals(1, answers.get(0).getAsJsonObject().get("line").getAsInt());
        assertEquals("leo un libro por la noche", answers.get(1).getAsJsonObject().get("transcript").getAsString());
        assertEquals(1f, answers.get(1).getAsJsonObject().get("score").getAsFloat(), 0f);
    }
}
