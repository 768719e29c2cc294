/*
 * Checks how SpeechListener turns recognizer bundles into RecognitionResult values for one dialog
 * line parsed from JSON, with "fr" as the language. Every listener reports into the shared results
 * and done lists, so a test reads which callbacks fired and in what order. The words helper
 * renders a result as one string: + for a matched word, - for an unmatched one, and ? after a word
 * that is not highlighted, so one assertion covers a whole line.
 */
package io.selvotra.android.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.speech.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.exercise2.SpeechListener;
import app.json.GsonProvider;
import io.selvotra.android.business.model.DialogLesson;

/** The speaking exercise's rules for a spoken line: word by word matching, substitutions, partial and final results. */
@RunWith(RobolectricTestRunner.class)
public class SpeechMatchTest {
    /**
     * JUnit makes a new instance for each test, so both lists start empty every time.
     */
    private final List<SpeechListener.RecognitionResult> results = new ArrayList<>();
    private final List<Boolean> done = new ArrayList<>();

    private SpeechListener listener(String lineJson) {
        DialogLesson.DialogLine line = GsonProvider.getGson().fromJson(lineJson, DialogLesson.DialogLine.class);
        return new SpeechListener(new SpeechListener.SpeechCallback() {
            @Override public void onListening() { }
            @Override public void onResult(SpeechListener.RecognitionResult r) { results.add(r); }
            @Override public void onDone(boolean perfect) { done.add(perfect); }
            @Override public void onReset() { }
        }, "fr", line);
    }

    /**
     * Alternatives go into the bundle in the order given, as the recognizer would list them.
     */
    private static Bundle heard(String... alternatives) {
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(alternatives)));
        return b;
    }

    private static String words(SpeechListener.RecognitionResult r) {
        StringBuilder sb = new StringBuilder();
        for (SpeechListener.WordMatch w : r.getWords()) {
            sb.append(w.getMatched() ? "+" : "-").append(w.getWord()).append(w.getHighlighted() ? "" : "?").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void theBestAlternativeIsMatchedWordByWordAndAMismatchShowsWhatWasHeard() {
        SpeechListener l = listener("{\"prompt\": \"Ma maison est petite.\"}");
        // Of the prompt's four words, the first alternative matches two ("ma", "est") and the
        // second three, and the second is the one reported.
        l.onResults(heard("ma raison est", "ma maison est grande"));

        SpeechListener.RecognitionResult r = results.get(0);
        assertEquals("ma maison est grande", r.getTranscript());
        // Matched slots keep the prompt's spelling (capital M), while the unmatched slot shows the
        // heard "grande" in place of "petite".
        assertEquals("+Ma +maison +est -grande", words(r));
        assertFalse(r.getPerfect());
        assertTrue(r.getScore() < 1f);
        // Here getPartial is true for a result from onResults and false for one from
        // onPartialResults.
        assertTrue("a final result", r.getPartial());
        assertEquals(Arrays.asList(false), done);

        // after the final result the listener ignores the rest
        l.onResults(heard("ma maison est petite"));
        // Even a perfect later result adds nothing once the final one has been given.
        assertEquals(1, results.size());
    }

    @Test
    public void aSubstitutionCountsAsTheExpectedWordAndAPerfectLineScoresOne() {
        // The substitution maps a heard "2" to the expected "deux", and the heard "j'ai" matches
        // "J'ai" regardless of case, so all three words match.
        SpeechListener l = listener("{\"prompt\": \"J'ai deux chiens\", \"speech_substitutions\": {\"2\": \"deux\"}}");
        l.onResults(heard("j'ai 2 chiens"));

        SpeechListener.RecognitionResult r = results.get(0);
        assertTrue(r.getPerfect());
        assertEquals(1f, r.getScore(), 0f);
        assertEquals(Arrays.asList(true), done);
    }

    @Test
    public void aPartialResultLeavesMissingWordsUnmarkedAndDoesNotEndTheLine() {
        SpeechListener l = listener("{\"prompt\": \"Le chien dort\"}");
        // "dort" has not been heard yet: it is unmatched and not highlighted, and onDone is not
        // called for a partial result.
        l.onPartialResults(heard("le chien"));

        SpeechListener.RecognitionResult r = results.get(0);
        assertEquals("+Le +chien -dort?", words(r));
        assertFalse(r.getPartial());
        assertTrue(done.isEmpty());

        // An empty transcript adds no result.
        l.onPartialResults(heard(""));
        assertEquals("an empty transcript reports nothing", 1, results.size());
    }
}
