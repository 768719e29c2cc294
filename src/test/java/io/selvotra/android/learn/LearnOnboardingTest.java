package io.selvotra.android.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.SignedIn;
import start.StubApp;

/**
 * Job: the guided first card, as the host starts it from its manifest entry after sign-up: the
 * tutorial asks whether the word is known, a wrong then a right typed word, and its end opens
 * the hub with Learn on top.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearnOnboardingTest {
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void guidedFirstCardEndsOnTheHubWithLearn() throws Exception {
        AppDriver app = stub.app();
        SignedIn.signUp(stub.server(), app, "Spanish", "guided@example.com", false);

        app.start(new Intent().setClassName(AppDriver.context(), "io.selvotra.android.learn.activity.LearnOnboardingActivity"));
        assertTrue(app.texts().toString(), app.waitForText("Your first word"::equals));
        assertTrue(app.texts().toString(), app.texts().contains("I drink water every morning."));
        app.screenshot("learn-onboarding");

        SignedIn.tap(app, "I know it");
        assertTrue(app.texts().toString(), SignedIn.shows(app, "Type the word here."));
        app.screenshot("learn-onboarding-hint");
        answer(app, "perro");
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> SignedIn.shows(app, "Not quite")));
        answer(app, "agua");
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> SignedIn.shows(app, "Well done!")));
        app.screenshot("learn-onboarding-done");

        SignedIn.tap(app, "Got it");
        // the task's stack, top first
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertEquals(List.of("io.selvotra.android.learn.activity.LearnActivity", "io.selvotra.android.hub.activity.HubActivity"), started);
    }

    /** Types TEXT into the card's word input and presses the keyboard's Done. */
    private static void answer(AppDriver app, String text) {
        EditText input = SignedIn.fields(app).get(0);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.settle();
    }
}
