/*
 * A Robolectric test that signs up, opens the sentence builder from the content tab, and reads the
 * builder's ViewModel to learn each sentence's words in order. It taps the words of ten sentences,
 * with one wrong tap in the first, and waits for the correct count to rise each time. It then
 * checks the results screen, the answer events the server received, and that "Do another set"
 * starts a new builder.
 */
package io.selvotra.android.sentencebuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.sentence.SentenceBuilderViewModel;
import app.model.sentence.SentenceBuilderViewModel.SentenceSet.Sentence;
import io.selvotra.android.R;
import io.selvotra.android.sentencebuilder.activity.SentenceBuilderActivity;
import io.selvotra.android.sentencebuilder.activity.SentenceBuilderResultsActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job 5: the sentence builder from the content tab, each sentence's words in order (one out of order first), to its results and a new set. */
@RunWith(RobolectricTestRunner.class)
public class SentenceBuilderTest {
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void tenSentencesAreBuiltToTheResultsAndTheirAnswersSent() throws Exception {
        StubServer server = stub.server();
        AppDriver app = stub.app();
        SignedIn.signUp(server, app, "Spanish", "builder@example.com", true);
        app.launch();
        Activity builder = SignedIn.content(app, "Build sentences from words");
        assertEquals(SentenceBuilderActivity.class, builder.getClass());
        // Asking a ViewModelProvider on the same activity for this class returns the instance the
        // activity uses, so the test sees its live progress.
        SentenceBuilderViewModel model = new ViewModelProvider((ViewModelStoreOwner) builder).get(SentenceBuilderViewModel.class);
        // Progress stays null until the sentence set has loaded. Reading it earlier would throw in
        // the loop below.
        assertTrue(SignedIn.waitFor(app, () -> model.getProgress().getValue() != null));

        for (int i = 0; i < 10; i++) {
            List<Sentence.WordSlot> slots = model.findSentenceById(i).getSlots();
            if (i == 0) {
                // Only in the first sentence, the second slot's word is tapped first, out of
                // order. That gives exactly one mistake.
                SignedIn.tap(app, slots.get(1).getParsed().getWord());
            }
            for (Sentence.WordSlot slot : slots) {
                // Tapping the words in slot order completes the sentence correctly.
                SignedIn.tap(app, slot.getParsed().getWord());
            }
            // This is a final copy of the counter, so the lambda below can capture it.
            int done = i + 1;
            assertTrue(SignedIn.waitFor(app, () -> model.getProgress().getValue().getCorrect() == done));
            if (done < 10) {
                // The forward arrow is pressed only between sentences. After the tenth, the test
                // waits for the results screen to open.
                SignedIn.press(app, SignedIn.find(builder.getWindow().getDecorView(), v -> v.getId() == R.id.forwardIcon));
            }
        }
        assertTrue(SignedIn.waitFor(app, () -> app.follow() instanceof SentenceBuilderResultsActivity));
        // 39 of the 40 words placed at the first try
        assertTrue(app.texts().toString(), app.texts().contains("97%") && app.texts().contains(app.current().getString(R.string.resultsHighScore)));

        // The events are matched by type prefix. The first answer carries the one mistake from the
        // out-of-order tap.
        List<JsonObject> answers = SignedIn.events(server, app, "sentence_builder:answer:");
        assertEquals(1, answers.get(0).get("mistakes").getAsInt());

        SignedIn.tap(app, "Do another set");
        // The new set shows up as the next activity started on the application, which is read from
        // Robolectric's record of started activities.
        assertEquals(SentenceBuilderActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
