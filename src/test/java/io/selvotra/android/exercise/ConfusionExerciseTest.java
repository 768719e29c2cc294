package io.selvotra.android.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.model.ConfusionExerciseChoice;
import app.review.ConfusionExerciseViewModel;
import io.selvotra.android.R;
import io.selvotra.android.exercise.activity.ConfusionExerciseActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job 41: confusing words, as the content tab opens it for a paid account, ends in its answers event. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ConfusionExerciseTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;

    @Before
    public void setUp() {
        server = stub.server();
    }

    @Test
    public void theWordsPickedForEachSentenceAreSent() throws Exception {
        AppDriver app = stub.app();
        SignedIn.signUp(server, app, "Spanish", "confused@example.com", true);
        app.launch();
        assertEquals(ConfusionExerciseActivity.class, SignedIn.content(app, "Words that are easy to mix up").getClass());
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().contains("Next")));
        SignedIn.tap(app, "Next");
        SignedIn.tap(app, "Start");

        // each sentence: the right word (its row reads as the sentence); the first one after a wrong pick
        ConfusionExerciseViewModel model = new ViewModelProvider((ViewModelStoreOwner) app.current()).get(ConfusionExerciseViewModel.class);
        int sentences = 0;
        ViewGroup pages = app.current().findViewById(R.id.fragmentContainer);
        while (app.texts().contains("Continue")) {
            // the next sentence slides in over the last one (the first over the start page, whose
            // Start would begin again): wait until it alone is shown
            assertTrue(SignedIn.waitFor(app, () -> pages.getChildCount() == 1 && Collections.frequency(app.texts(), "Continue") == 1 && app.texts().size() > 2));
            ConfusionExerciseChoice question = model.getExercise().getItems().get(sentences).getQuestion();
            // the right word's row: the sentence as the course has it
            String sentence = question.getParsedContext().stream().map(w -> w.getBegin() + w.getWord() + w.getEnd()).collect(Collectors.joining());
            // before a pick the page shows the sentence with a gap where the word goes, not its answer
            String shownSentence = ((TextView) app.current().findViewById(R.id.sentence)).getText().toString();
            assertEquals(question.getParsedContext().stream().map(w -> w.getBegin() + (w.getCurrent() ? "_" : w.getWord()) + w.getEnd()).collect(Collectors.joining()), shownSentence);
            View page = pages.getChildAt(0);
            ViewGroup rows = page.findViewById(R.id.recyclerView);
            // the sentence heads its rows of words, and Continue follows them
            assertTrue(SignedIn.place(page.findViewById(R.id.sentence))[1] < SignedIn.place(rows)[1]
                    && SignedIn.place(rows)[1] < SignedIn.place(page.findViewById(R.id.continueButton))[1]);
            if (sentences++ == 0) {
                app.screenshot("confusion-sentence");
                String wrong = null;
                for (int i = 0; wrong == null || wrong.equals(sentence); i++) {
                    wrong = SignedIn.<TextView>find(rows.getChildAt(i), v -> v instanceof TextView).getText().toString();
                }
                SignedIn.press(app, rows, wrong);
            }
            SignedIn.press(app, rows, sentence);
            SignedIn.press(app, page, "Continue");
        }
        assertTrue(app.texts().toString(), app.texts().contains("Finish"));
        SignedIn.press(app, app.current().getWindow().getDecorView(), "Finish");

        List<JsonObject> sent = SignedIn.events(server, app, "confusion_exercise:answers:");
        assertTrue("no answers event", !sent.isEmpty());
        JsonArray groups = sent.get(0).getAsJsonArray("answers");
        int items = 0;
        for (JsonElement g : groups) {
            items += g.getAsJsonObject().getAsJsonArray("items").size();
        }
        assertEquals(sentences, items);
        JsonObject first = groups.get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("Bebo <blank/> cada mañana.", first.get("text").getAsString());
        assertEquals(false, first.get("correct").getAsBoolean());
        JsonArray picks = first.getAsJsonArray("answers");
        assertEquals(2, picks.size());
        assertEquals("agua", picks.get(1).getAsString());
    }
}
