/*
 * Registers a user and answers one card on sign-up day, waiting until the stub server counts that
 * answer. It then moves both the server clock and the Joda clock forward one day, brings the app
 * back to the foreground and relaunches it. Tapping Learn now leads to the following-day doorslam
 * screen, whose "Learn anyway" button opens the game. The Joda offset is process-wide, so tearDown
 * resets it to the system clock.
 */
package io.selvotra.android.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;


import com.google.gson.JsonElement;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import io.selvotra.android.R;
import io.selvotra.android.learn.RightAnswers;
import io.selvotra.android.learn.activity.FollowingDayDoorslamActivity;
import io.selvotra.android.learn.activity.LearnActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/**
 * Job: the study-limit screen of the day after sign-up. A user who learned a word comes back the
 * next day, taps Learn, is shown the screen, and learns on from its button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowingDayTest {
    private static final String EMAIL = "nextday@example.com";
    private static final Duration DAY = Duration.ofDays(1);
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void theNextDayLearnShowsTheDoorslamWhoseButtonOpensTheGame() throws Exception {
        Activity hub = SignedIn.register(server, app, EMAIL);
        // The id of the user's first course, read from the server's user record, is what learned
        // checks.
        String course = server.user(EMAIL).getAsJsonArray("courses").get(0).getAsString();
        hub.findViewById(R.id.learnButton).performClick();
        app.follow();
        assertEquals("sign-up day", LearnActivity.class, app.current().getClass());
        assertTrue(new RightAnswers(app).next(app.current(), null));
        // The answer reaches the server asynchronously, so the test polls for it instead of
        // checking once.
        assertTrue("no answer on the server", SignedIn.waitFor(app, () -> learned(course)));

        // A day on, the user opens the app again.
        server.advanceTime(DAY);
        // Both clocks move by the same day, so the app and the server agree that it is the next
        // day.
        DateTimeUtils.setCurrentMillisOffset(DAY.toMillis());
        AppDriver.foreground();
        Activity next = app.launch();
        // What the first day's game opened stays unfollowed.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        next.findViewById(R.id.learnButton).performClick();
        app.follow();
        assertEquals(FollowingDayDoorslamActivity.class, app.current().getClass());
        app.screenshot("following-day");

        // Pressed as a finger would, by finding the label's text under the decor view, rather than
        // by calling performClick on a known id.
        SignedIn.press(app, app.current().getWindow().getDecorView(), "Learn anyway");
        app.follow();
        assertEquals(LearnActivity.class, app.current().getClass());
    }

    /**
     * True as soon as any card of the course has at least one answer; an empty cards array gives
     * false.
     */
    private boolean learned(String course) {
        for (JsonElement card : server.progress(EMAIL, course).getAsJsonArray("cards")) {
            if (card.getAsJsonObject().get("answers").getAsInt() > 0) {
                return true;
            }
        }
        return false;
    }
}
