package io.selvotra.android.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AccountManager;
import start.AppDriver;
import start.SignedIn;
import stubserver.StubServer;

/** Job: ten words into the game it offers the placement test; its answers end on the level they reach. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacementTest {
    private static final String EMAIL = "placed@example.com";
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = new AppDriver();
        // The app's account outlives a test in this JVM as it would not outlive a process: sign it out.
        if (AccountManager.isSignedIn()) {
            AccountManager.getInstance().signOut(false);
        }
    }

    @After
    public void tearDown() {
        if (AccountManager.isSignedIn()) {
            AccountManager.getInstance().signOut(false);
        }
        server.stop();
    }

    @Test
    public void theTestAfterTenWordsEndsOnTheLevelReached() throws Exception {
        Activity hub = SignedIn.register(server, app, EMAIL);
        hub.findViewById(R.id.learnButton).performClick();
        app.follow();
        Activity learn = app.current();
        RightAnswers answers = new RightAnswers(app);
        while (answers.next(learn, "Placement test")) {
            // the course's words, until the game has counted ten answers
        }
        SignedIn.tap(app, "Placement test");
        SignedIn.tap(app, "Continue");
        assertEquals("fast_track", SignedIn.events(server, app, "user_level_assessment_choice").get(0).get("level_assessment_choice").getAsString());

        // The course's last word comes as a test card; answered, the test is over.
        answers.next(learn, "Placement test");
        String course = server.courseUuids().get(0);
        assertTrue(SignedIn.waitFor(app, () -> server.progress(EMAIL, course).getAsJsonObject("progress").get("not_seen").getAsInt() == 0));
        // A day later the words learned are due: the first card opens the test's result.
        server.advanceTime(Duration.ofDays(1));
        Intent[] end = new Intent[1];
        java.util.function.BooleanSupplier ended = () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().endsWith(".FastTrackingEndActivity")) {
                end[0] = next;
            }
            return end[0] != null;
        };
        // The app syncs every 45 s when nothing asks it to sooner.
        assertTrue("no placement end", SignedIn.waitFor(app, ended) || SignedIn.waitFor(app, ended));
        app.start(end[0]);
        // Twelve words known put the user in the first range.
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().contains("You know about 0 - 400 words")));
        assertTrue(app.texts().contains("Level beginner"));
        app.screenshot("placement-end");
    }
}
