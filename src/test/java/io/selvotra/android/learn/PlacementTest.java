package io.selvotra.android.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.SeekBar;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import io.selvotra.android.R;
import io.selvotra.android.hub.activity.HubActivity;
import io.selvotra.android.learn.activity.FastTrackingEndActivity;
import io.selvotra.android.learn.activity.LearnActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: ten words into the game it offers the placement test; its answers end on the level they reach. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = PlacementTest.TaskStackStart.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacementTest {
    private static final String EMAIL = "placed@example.com";
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    /**
     * Robolectric records the activities that the app starts, several at once too when an activity
     * starts them (Activity.startActivities), but a task stack (android.app.TaskStackBuilder) starts
     * them for a user from the context, which Robolectric hands to a task manager that records
     * nothing: here that start is recorded like the other.
     */
    @Implements(Instrumentation.class)
    public static class TaskStackStart extends ShadowInstrumentation {
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder contextThread, IBinder token, Activity target,
                Intent[] intents, Bundle options, int userId) {
            execStartActivities(who, contextThread, token, target, intents, options);
            return 0;
        }
    }

    @Test
    public void theTestAfterTenWordsEndsOnTheLevelReached() throws Exception {
        Activity hub = SignedIn.register(server, app, EMAIL);
        hub.findViewById(R.id.learnButton).performClick();
        app.follow();
        Activity learn = app.current();
        RightAnswers answers = new RightAnswers(app);
        while (answers.next(learn, "Take a placement test")) {
            // the course's words, until the game has counted ten answers
        }
        // The question heads its two choices.
        View choice = SignedIn.shown(learn, "Take a placement test");
        assertTrue(SignedIn.place(SignedIn.shown(learn, "Start from the beginning or take a placement test?"))[1] < SignedIn.place(SignedIn.shown(learn, "Beginner"))[1]);
        app.screenshot("placement-question");
        SignedIn.press(app, choice);
        SignedIn.press(app, learn.getWindow().getDecorView(), "Continue");
        assertEquals("fast_track", SignedIn.events(server, app, "user_level_assessment_choice").get(0).get("level_assessment_choice").getAsString());

        // The test asks three of the words learned again, hardest first; three right answers end it.
        answers.forget();
        for (int i = 0; i < 3; i++) {
            answers.next(learn, null);
        }
        // Three right answers end the test: the course sync's status moves on, the app keeps the
        // test's end (ft_end) and the next card it shows, the course's last word, opens its end screen.
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.follow().getClass().getSimpleName().equals("FastTrackingEndActivity")));
        // With no placement range set the screen counts the answers given; under fifty is the first range.
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> String.join("|", app.texts()).contains("You know about 0 - 400 words")));
        assertTrue(app.texts().toString(), String.join("|", app.texts()).contains("Beginner"));
        app.screenshot("placement-end");

        // Change the starting level: Continue with the slider left where the test placed it keeps
        // that level and sends no threshold; back shows the results again.
        FastTrackingEndActivity end = (FastTrackingEndActivity) app.current();
        SignedIn.tap(app, "Change starting level");
        SignedIn.tap(app, "Continue");
        end.getOnBackPressedDispatcher().onBackPressed();
        app.settle();
        // Then the slider dragged on.
        SignedIn.tap(app, "Change starting level");
        SeekBar slider = end.findViewById(R.id.seekbar);
        SignedIn.drag(app, slider, 0, slider.getWidth() * 0.5f);
        app.screenshot("placement-slider");
        // Continue, once the cards are refreshed, opens the hub with Learn on top: one task stack,
        // whose starts Robolectric hands back the latest first.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.tap(app, "Continue");
        assertTrue(SignedIn.waitFor(app, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(LearnActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HubActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // One threshold came: the dragged one.
        List<JsonObject> thresholds = SignedIn.events(server, app, "fast_tracking:difficulty_threshold");
        assertEquals(thresholds.toString(), 1, thresholds.size());
        assertTrue(thresholds.get(0).get("difficulty_threshold").getAsFloat() > 0);
    }
}
