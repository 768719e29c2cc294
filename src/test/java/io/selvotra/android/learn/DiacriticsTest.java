/*
 * Drives a newly registered learner into the guess game on a fixed-size screen and opens the
 * diacritics keys. It checks that the course's accented characters are shown, then picks one. It
 * then checks that the keys close and that the character ends up in the word input.
 */
package io.selvotra.android.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.selvotra.android.R;
import io.selvotra.android.base.view.DiacriticsView;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** The game's diacritics keys: the course language's characters, picked into the word input. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiacriticsTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;

    @Before
    public void setUp() {
        // The stub server comes from the rule for each test, so registration below goes through
        // it.
        server = stub.server();
    }

    @Test
    public void aPickedCharacterIsTypedIntoTheAnswer() throws Exception {
        AppDriver app = stub.app();
        Activity hub = SignedIn.register(server, app, "accents@example.com");
        Activity learn = SignedIn.learn(app, hub);

        View button = learn.findViewById(R.id.diacriticsButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        SignedIn.press(app, button);
        DiacriticsView keys = learn.findViewById(R.id.diacriticsView);
        assertTrue(keys.isOpen());
        // The message is the screen's whole text list, so a failure shows what was listed instead.
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.List.of("á", "é", "ñ")));

        app.screenshot("diacritics");
        SignedIn.press(app, learn.getWindow().getDecorView(), "ñ");
        // Closing can lag the press, so the test waits for it before reading the input.
        SignedIn.waitFor(app, () -> !keys.isOpen());
        assertFalse(keys.isOpen());
        EditText input = learn.findViewById(R.id.guessInput);
        // The input holds exactly the one picked character, so nothing else was typed into it
        // before the pick.
        assertEquals("ñ", input.getText().toString());
    }
}
