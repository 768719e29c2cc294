package io.selvotra.android.learn;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import stubserver.StubServer;

/** Types the right word into the game's open cards of the stand-in's Spanish course, one card after another. */
public final class RightAnswers {
    /** The course's words by the sentence translation that their cards show. */
    private final Map<String, String> words = new HashMap<>();
    private final Set<String> answered = new HashSet<>();
    private final AppDriver app;
    /** Each card gets a wrong answer before the right one (the card is then due again in minutes). */
    public boolean wrongFirst;

    public RightAnswers(AppDriver app) throws IOException {
        this.app = app;
        try (InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream("/stub-course.json"), StandardCharsets.UTF_8)) {
            JsonObject course = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("courses").get(0).getAsJsonObject();
            for (JsonElement c : course.getAsJsonArray("cards")) {
                words.put(c.getAsJsonObject().get("sentence_translation").getAsString(), c.getAsJsonObject().get("word").getAsString());
            }
        }
    }

    /**
     * Moves past the tips to the next card not yet answered and answers it right; false if the game
     * shows STOP (if not null) instead.
     */
    public boolean next(Activity learn, String stop) {
        String[] word = new String[1];
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> {
            if (stop != null && SignedIn.shows(app, stop)) {
                return true;
            }
            if (SignedIn.shows(app, "I don't know it")) {
                SignedIn.tap(app, "I don't know it");
            }
            ViewPager2 pager = learn.findViewById(R.id.cardPager);
            if (pager != null && pager.getAdapter() != null && pager.getCurrentItem() < pager.getAdapter().getItemCount() - 1) {
                pager.setCurrentItem(pager.getAdapter().getItemCount() - 1);
            }
            for (String t : app.texts()) {
                if (words.containsKey(t) && !answered.contains(words.get(t)) && input(learn.getWindow().getDecorView()) != null) {
                    word[0] = words.get(t);
                }
            }
            return word[0] != null;
        }));
        if (word[0] == null) {
            return false;
        }
        EditText input = input(learn.getWindow().getDecorView());
        if (wrongFirst) {
            input.setText("x");
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
            app.settle();
            app.settle();
            input = input(learn.getWindow().getDecorView());
        }
        input.setText(word[0]);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        answered.add(word[0]);
        app.settle();
        return true;
    }

    /**
     * Signs EMAIL up, opens the game from the hub and answers the Spanish course's words until the
     * game shows STOP: ten words in, the game asks about a placement test, answered as a beginner.
     * EACH runs after each answer. Returns the game.
     */
    public static Activity playAllWords(StubServer server, AppDriver app, String email, String stop, Runnable each) throws Exception {
        Activity hub = SignedIn.register(server, app, email);
        hub.findViewById(R.id.learnButton).performClick();
        app.follow();
        Activity learn = app.current();
        RightAnswers answers = new RightAnswers(app);
        while (answers.next(learn, "Beginner")) {
            each.run(); // the course's words, until the game has counted ten answers
        }
        SignedIn.tap(app, "Beginner");
        SignedIn.tap(app, "Continue");
        while (answers.next(learn, stop)) {
            each.run(); // the course's last words
        }
        return learn;
    }

    /** Lets the words answered so far be answered again (the placement test asks them anew). */
    public void forget() {
        answered.clear();
    }

    /** The shown card's word input, or null. */
    static EditText input(View v) {
        return SignedIn.find(v, t -> t.getId() == R.id.guessInput);
    }
}
