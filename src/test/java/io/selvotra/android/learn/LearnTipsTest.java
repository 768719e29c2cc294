package io.selvotra.android.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.learn.guess.LearnGuessFragment;
import app.playermenu.PlayerMenuSheet;
import io.selvotra.android.R;
import io.selvotra.android.learn.activity.LearnActivity;
import io.selvotra.android.learn.activity.LearnStoryActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: keyboard tips from the card menu, slides for this device's keyboard and the course's language; a script course's language tips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearnTipsTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = stub.server();
        app = stub.app();
        // A phone always has a keyboard chosen; this one has the platform's own.
        Settings.Secure.putString(AppDriver.context().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
    }

    @Test
    public void keyboardTipsStayUpAndMoveOnTapToTheCourseAccents() throws Exception {
        Activity hub = SignedIn.register(server, app, "tips@example.com");
        Activity learn = SignedIn.learn(app, hub);

        // The card menu's Keyboard tips.
        PlayerMenuSheet menu = SignedIn.menu(app, SignedIn.fragment(learn, LearnGuessFragment.class));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        menu.getView().findViewById(R.id.keyboardButton).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LearnStoryActivity.class.getName(), next.getComponent().getClassName());
        LearnStoryActivity tips = (LearnStoryActivity) app.start(next);

        // Google's keyboard is not installed: its setup slide comes first, and stays for its 7 s.
        assertTrue(app.waitForText(tips.getString(R.string.googleKeyboardTitle)::equals));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, tips.model.getProgress().getValue().getIndex());
        assertTrue(app.texts().contains(tips.getString(R.string.googleKeyboardTitle)));
        app.screenshot("learn-tips");
        // A tap on the preview pauses the slides, another plays them on.
        ImageView preview = tips.findViewById(R.id.preview);
        SignedIn.press(app, preview);
        assertTrue(tips.model.getPaused().getValue());
        SignedIn.press(app, preview);

        // A tap on the right half moves on; Spanish has accents, so their two slides follow.
        View screen = tips.getWindow().getDecorView();
        Runnable tapRightHalf = () -> SignedIn.tapAt(app, screen, screen.getWidth() * 0.75f, screen.getHeight() / 2f);
        tapRightHalf.run();
        assertEquals(1, tips.model.getProgress().getValue().getIndex());
        assertTrue(app.texts().toString(), app.texts().contains(tips.getString(R.string.keyboardDiacritics1Title)));
        tapRightHalf.run();
        assertEquals(2, tips.model.getProgress().getValue().getIndex());

        // A tap on the last slide ends the tips.
        boolean[] closed = {false};
        tips.model.getFinishEvent().observeForever(x -> closed[0] = true);
        tapRightHalf.run();
        assertTrue(closed[0]);
    }

    @Test
    public void russianLanguageTipsAfterLearnNowWalkTheGeneralAndCyrillicStories() throws Exception {
        String email = "cyrillic@example.com";
        // Russian lies below the course picker's fold: the tap scrolls to it.
        app.launch();
        assertTrue(app.waitForText("Spanish"::equals));
        SignedIn.tap(app, "Russian");
        SignedIn.tap(app, "Skip");
        SignedIn.fillEmailForm(app, email);
        SignedIn.tap(app, "Sign up");
        assertTrue(SignedIn.waitFor(app, () -> server.user(email) != null));
        SignedIn.learn(app, SignedIn.hub(app));

        // The first right answer asks about the script: No, then Learn now switches the Cyrillic deck on.
        SignedIn.answer(app, R.id.guessInput, "воду");
        SignedIn.tap(app, "I don't know it");
        SignedIn.tap(app, "Learn now");
        String course = server.user(email).getAsJsonArray("courses").get(0).getAsString();
        assertTrue(SignedIn.waitFor(app, () -> server.progress(email, course).getAsJsonArray("decks_enabled").size() == 1));
        Activity learn = app.start(SignedIn.started(app, LearnActivity.class));
        assertTrue(app.texts().toString(), app.waitForText(t -> t.matches("\\d+/\\d+")));

        // Language tips: the general story, then the Cyrillic one.
        PlayerMenuSheet menu = SignedIn.menu(app, SignedIn.fragment(learn, LearnGuessFragment.class));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.press(app, menu.getView().findViewById(R.id.languageTipsButton));
        LearnStoryActivity tips = (LearnStoryActivity) app.start(SignedIn.started(app, LearnStoryActivity.class));
        boolean[] closed = {false};
        tips.model.getFinishEvent().observeForever(x -> closed[0] = true);
        Set<String> seen = new HashSet<>();
        View screen = tips.getWindow().getDecorView();
        for (int i = 0; i < 20 && !closed[0]; i++) {
            seen.addAll(app.texts());
            SignedIn.tapAt(app, screen, screen.getWidth() * 0.75f, screen.getHeight() / 2f);
        }
        // The Cyrillic story's own title shows only once its background is set.
        assertTrue(seen.toString(), closed[0] && seen.contains(tips.getString(R.string.ruGeneralLanguage5Title))
                && seen.contains(tips.getString(R.string.cyrillicTitle)) && seen.contains(tips.getString(R.string.ruCyrillic3Title)));
    }
}
