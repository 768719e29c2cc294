package io.selvotra.android.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.exercise.ViewIds;
import io.selvotra.android.R;
import io.selvotra.android.exercise.activity.ReviewExerciseCardsActivity;
import io.selvotra.android.exercise.activity.ReviewExerciseFinishedActivity;
import io.selvotra.android.exercise.activity.ReviewExerciseInfoActivity;
import io.selvotra.android.exercise.activity.ReviewExercisesActivity;
import io.selvotra.android.learn.RightAnswers;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: the deck review of two words learned in the game, a wrong then a right answer, reopened halfway, to the finished screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewExerciseTest {
    private static final String EMAIL = "reviewer@example.com";
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;

    @Before
    public void setUp() {
        server = stub.server();
    }

    @Test
    public void aLearnedWordIsReviewedWrongThenRightToTheFinishedScreen() throws Exception {
        AppDriver app = stub.app();
        SignedIn.signUp(server, app, "Spanish", EMAIL, true);
        String course = server.user(EMAIL).getAsJsonArray("courses").get(0).getAsString();
        // two words learned in the game
        app.launch();
        SignedIn.tap(app, "Learn");
        app.follow();
        assertTrue(app.texts().toString(), app.waitForText("I drink water every morning."::equals));
        RightAnswers words = new RightAnswers(app);
        assertTrue(words.next(app.current(), null));
        assertTrue(words.next(app.current(), null));
        assertTrue(SignedIn.waitFor(app, () -> server.progress(EMAIL, course).getAsJsonArray("cards").size() > 1));

        // the screens the game opened stay unopened; back on the hub, the content tab's deck
        // review lists the deck, then its info and its start
        openReviewInfo(app);
        // the info screen keeps the deck's progress on screen, and a finger starts the review
        View info = app.current().getWindow().getDecorView();
        View stats = SignedIn.shown(app.current(), "0 of 2 words reviewed");
        assertTrue(SignedIn.place(stats)[1] + stats.getHeight() <= info.getHeight());
        // the deck's picture and the bar's empty track stand out from the page
        assertTrue(standsOut(info.findViewById(R.id.icon)));
        assertTrue(standsOut(info.findViewById(R.id.progress)));
        app.screenshot("review-info");
        SignedIn.press(app, info, "Start");
        app.follow();
        assertEquals(ReviewExerciseCardsActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().contains("0/2")));
        app.screenshot("review-cards");

        // a wrong answer shows the word; the right one moves the review on, and one event holds both (the wrong one is not sent on its own)
        SignedIn.answer(app, R.id.inputText, "perro");
        assertTrue(app.texts().toString(), app.texts().contains("agua"));
        SignedIn.answer(app, R.id.inputText, "agua");
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().contains("1/2")));
        assertTrue(SignedIn.uploaded(server, "variation_review:answer:", e -> true) != null);

        // reopened from the list, the review answered halfway shows its info, and Continue gives the second card
        openReviewInfo(app);
        SignedIn.shown(app.current(), "1 of 2 words reviewed");
        SignedIn.press(app, app.current().getWindow().getDecorView(), "Continue");
        app.follow();
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().contains("1/2")));
        app.screenshot("review-cards-halfway");
        SignedIn.answer(app, R.id.inputText, "casa");
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.follow() instanceof ReviewExerciseFinishedActivity));
        assertTrue(app.texts().toString(), app.texts().contains("Review finished"));
        SignedIn.tap(app, "Done");

        JsonObject data = SignedIn.events(server, app, "variation_review:answer:").get(0);
        assertEquals(0, data.get("card_no").getAsInt());
        assertEquals("[\"perro\",\"agua\"]", data.getAsJsonArray("answers").toString());
        assertEquals(0, data.get("answered_count").getAsInt());
    }

    /** From the hub, the Content tab's review list and its row's arrow: the deck's review info screen. */
    private static void openReviewInfo(AppDriver app) throws Exception {
        SignedIn.leaveStarted(app);
        app.launch();
        assertEquals(ReviewExercisesActivity.class, SignedIn.content(app, "Go over the words of your decks").getClass());
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.current().findViewById(ViewIds.viewId37) != null));
        app.screenshot("review-list");
        SignedIn.press(app, app.current().findViewById(ViewIds.viewId37));
        app.follow();
        assertEquals(ReviewExerciseInfoActivity.class, app.current().getClass());
    }

    /** Whether the window shows V's centre in another colour than the page at its left edge. */
    private static boolean standsOut(View v) {
        View root = v.getRootView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int y = at[1] + v.getHeight() / 2;
        return shot.getPixel(at[0] + v.getWidth() / 2, y) != shot.getPixel(1, y);
    }
}
