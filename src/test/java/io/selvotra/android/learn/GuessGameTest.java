package io.selvotra.android.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.dialog.HintDialogFragment;
import io.selvotra.android.R;
import io.selvotra.android.learn.activity.LearnActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: the guess-the-word game from the hub's Learn button, a wrong then a right typed answer, then the second card's hint and its delayed reveal tooltip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuessGameTest {
    private static final String EMAIL = "learner@example.com";
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;

    @Before
    public void setUp() {
        server = stub.server();
    }

    @Test
    public void wrongThenRightAnswerSendsTheGuessAndTheNextCardFollows() throws Exception {
        AppDriver app = stub.app();
        Activity hub = SignedIn.register(server, app, EMAIL);
        String course = server.user(EMAIL).getAsJsonArray("courses").get(0).getAsString();

        SignedIn.learn(app, hub);
        assertEquals(LearnActivity.class, app.current().getClass());
        app.screenshot("guess-card");
        // the strip under the card opens its learning info
        SignedIn.press(app, app.current().findViewById(R.id.learningInfo));
        DialogFragment info = (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("LearningInfoDialog");
        assertTrue(info != null);
        info.dismissNow();

        SignedIn.answer(app, R.id.guessInput, "perro");
        // A wrong answer is shown, not sent: the card stays open with the word as the hint.
        assertTrue(app.texts().toString(), app.texts().contains("agua"));

        SignedIn.answer(app, R.id.guessInput, "agua");
        // the card's one guess, with both tries
        List<JsonObject> guesses = SignedIn.events(server, app, "guess:");
        assertEquals(1, guesses.size());
        JsonObject data = guesses.get(0);
        assertEquals("perro", data.get("first_answer").getAsString());
        assertEquals(0.0, data.get("guess").getAsDouble(), 0);
        JsonArray tries = data.getAsJsonArray("events");
        assertEquals("incorrect", tries.get(0).getAsJsonObject().get("result").getAsString());
        assertEquals("correct", tries.get(1).getAsJsonObject().get("result").getAsString());
        JsonObject agua = server.progress(EMAIL, course).getAsJsonArray("cards").get(0).getAsJsonObject();
        assertEquals("agua", agua.get("word").getAsString());
        assertEquals(1, agua.get("answers").getAsInt());

        // The first card's tips cover the card (what the game starts stays unfollowed); closing
        // them leaves the next card to swipe to.
        SignedIn.tap(app, "I don't know it");
        ViewPager2 pager = app.current().findViewById(R.id.cardPager);
        assertEquals(2, pager.getAdapter().getItemCount());
        pager.setCurrentItem(1);
        assertTrue(SignedIn.waitFor(app, () -> app.texts().contains("My house is small.")));
        // the second card's hint; once it is closed and the first card's tooltip has gone, the
        // same reveal tooltip comes back after the hint's delay
        assertTrue(SignedIn.waitFor(app, () -> SignedIn.shows(app, "No rush")));
        SignedIn.press(app, app.current().getWindow().getDecorView(), "Got it");
        assertTrue(SignedIn.waitFor(app, () -> !SignedIn.shows(app, "Tap here to see the answer.")));
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> SignedIn.shows(app, "Tap here to see the answer.")));
    }

    /** Jobs 21, 74: the card's grammar chip opens its hint; a typed other form of the word is only noted, and the next try counts; Learn opened again leaves the answered card undimmed. */
    @Test
    public void theGrammarChipOpensItsHintAndAnOtherFormIsNoted() throws Exception {
        AppDriver app = stub.app();
        Activity hub = SignedIn.register(server, app, EMAIL);
        Activity learn = SignedIn.learn(app, hub);
        // with keyboard suggestions off (the default) the word's field still takes text
        EditText input = SignedIn.find(learn.getWindow().getDecorView(), v -> v.getId() == R.id.guessInput);
        assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType() & InputType.TYPE_MASK_CLASS);
        SignedIn.press(app, learn.getWindow().getDecorView(), "noun, feminine, singular");
        // the hint sheet opens, laid out, with the rule's name
        assertTrue(SignedIn.waitFor(app, () -> {
            HintDialogFragment f = SignedIn.fragment(learn, HintDialogFragment.class);
            return f != null && f.getView() != null && f.getView().getWidth() > 0;
        }));
        HintDialogFragment hint = SignedIn.fragment(learn, HintDialogFragment.class);
        View sheet = hint.getDialog().getWindow().getDecorView();
        assertTrue(SignedIn.find(sheet, "Feminine singular") != null);
        SignedIn.press(app, sheet, "Got it");
        assertTrue(SignedIn.waitFor(app, () -> !hint.isAdded()));

        // "aguas" is noted, not counted: the card's guess is the next try, right at once
        SignedIn.answer(app, R.id.guessInput, "aguas");
        TextView note = learn.findViewById(R.id.synonymText);
        assertTrue(note.isShown() && note.getText().toString().startsWith("aguas"));
        SignedIn.answer(app, R.id.guessInput, "agua");
        assertTrue(SignedIn.uploaded(server, "guess:", e -> true) != null);
        JsonObject guess = SignedIn.events(server, app, "guess:").get(0);
        assertEquals("agua", guess.get("first_answer").getAsString());
        assertEquals(1.0, guess.get("guess").getAsDouble(), 0);

        // Learn opened again starts with the answered card before the new one; it is not locked,
        // so it is not dimmed
        SignedIn.leaveStarted(app);
        hub.findViewById(R.id.learnButton).performClick();
        Activity again = app.follow();
        assertEquals(LearnActivity.class, again.getClass());
        ViewPager2 pager = again.findViewById(R.id.cardPager);
        assertTrue(SignedIn.waitFor(app, () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2));
        pager.setCurrentItem(0);
        RecyclerView.LayoutManager pages = ((RecyclerView) pager.getChildAt(0)).getLayoutManager();
        assertTrue(SignedIn.waitFor(app, () -> pages.findViewByPosition(0) != null));
        View answered = pages.findViewByPosition(0);
        assertTrue(app.texts().toString(), app.texts().contains("I drink water every morning."));
        assertEquals(View.GONE, answered.findViewById(R.id.limitedView).getVisibility());
    }

    /** Jobs 21, 60: a wrong answer on the verb with a table, then the tutor's button on its repeat opens the grammar tables' section list, and a picked section its description. */
    @Test
    public void theTutorOnAWrongVerbShowsItsGrammarTables() throws Exception {
        AppDriver app = stub.app();
        Activity learn = SignedIn.learn(app, SignedIn.register(server, app, EMAIL));
        View screen = learn.getWindow().getDecorView();
        ViewPager2 pager = learn.findViewById(R.id.cardPager);
        // the words before comer, each answered right, then the next card swiped to
        for (String word : new String[]{"agua", "casa", "perro", "libro"}) {
            SignedIn.answer(app, R.id.guessInput, word);
            if (SignedIn.shows(app, "I don't know it")) {
                SignedIn.tap(app, "I don't know it");
            }
            int next = pager.getCurrentItem() + 1;
            assertTrue(word + ": " + app.texts(), SignedIn.waitFor(app, () -> pager.getAdapter().getItemCount() > next));
            pager.setCurrentItem(next);
            app.settle();
        }
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().contains("Let's eat together.")));
        SignedIn.answer(app, R.id.guessInput, "bebo");
        // a tip over the footer hides the tutor's button until it is closed
        if (SignedIn.shows(app, "Got it")) {
            SignedIn.press(app, screen, "Got it");
        }
        SignedIn.press(app, screen, "Tutor");
        // the sections, the one that holds the word (the infinitive) picked
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> SignedIn.shows(app, "Present") && SignedIn.shows(app, "Infinitive and participles")));
        assertTrue(app.texts().toString(), SignedIn.shows(app, "Forms without a person"));
        SignedIn.press(app, screen, "Present");
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> SignedIn.shows(app, "Present tense")));
    }
}
