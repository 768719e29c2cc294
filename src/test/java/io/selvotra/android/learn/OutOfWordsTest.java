package io.selvotra.android.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: once the course sync hands out no more words and the last card is answered, the game is out of words. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutOfWordsTest {
    private static final String OUT_OF_WORDS = "You have learned all the words you had.";
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    /** Registers EMAIL and answers the Spanish course's words until the game is out of words; returns the game. */
    private Activity playAllWords(String email) throws Exception {
        return RightAnswers.playAllWords(server, app, email, OUT_OF_WORDS, () -> { });
    }

    @Test
    public void theLastWordLeadsToOutOfWordsAndItsHomeButton() throws Exception {
        playAllWords("allwords@example.com");
        // The general deck is extendable: home, make your own deck, more words for it.
        assertTrue(app.texts().toString(), app.texts().contains("Make your own deck"));
        assertTrue(app.texts().contains("More words for General"));
        app.screenshot("out-of-words");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.press(app, app.current().getWindow().getDecorView(), "Go to home");
        assertEquals("io.selvotra.android.hub.activity.HubActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.progress("allwords@example.com", server.courseUuids().get(0)).getAsJsonObject("progress").get("not_seen").getAsInt());
    }

    @Test
    public void theFinishedDeckTakesTheCoursesExtensionWords() throws Exception {
        playAllWords("extend@example.com");
        // Its words all handed out, the general deck can take the course's extension words.
        SignedIn.press(app, app.current().getWindow().getDecorView(), "More words for General");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("General", ((TextView) sheet.findViewById(R.id.nameText)).getText().toString());
        SignedIn.press(app, sheet.findViewById(R.id.positiveButton));

        // The extension's words come with the next sync, and the game goes on with them.
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> SignedIn.shows(app, "The table is new.") || SignedIn.shows(app, "I buy milk at the shop.")));
        app.screenshot("deck-extended");
        assertEquals(14, server.progress("extend@example.com", server.courseUuids().get(0)).getAsJsonArray("cards").size());
    }
}
