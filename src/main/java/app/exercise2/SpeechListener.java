/*
 * Scores speech recognition results against one expected dialog line and reports them through
 * SpeechCallback. Each partial or final bundle picks the candidate most similar to the normalized
 * prompt, then aligns it word by word with the prompt to build word matches. Once final results
 * arrive the listener marks itself finished, reports whether every word matched, and ignores later
 * results. Errors reset the callback and report failure.
 */
package app.exercise2;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import app.audio.CardsRepository;
import app.logging2.ErrorReporter;
import app.util.TextNormalizer;

import io.selvotra.android.business.data.ParameterStore;
import io.selvotra.android.business.model.DialogLesson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpeechListener
        implements RecognitionListener {

    private SpeechCallback callback;
    private DialogLesson.DialogLine expectedItem;
    private String expectedText;
    /**
     * Set after the first final result; while true processResults does nothing, so onDone from
     * results fires at most once.
     */
    private boolean finished = false;
    private ErrorReporter log = new ErrorReporter(getClass().getSimpleName());

    public SpeechListener(SpeechCallback callback, String expectedText, DialogLesson.DialogLine expectedItem) {
        this.callback = callback;
        this.expectedItem = expectedItem;
        this.expectedText = expectedText;
    }

    private void processResults(boolean partial, Bundle results) {
        if (!finished) {
            boolean perfect = true;
            ArrayList<String> filter = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            boolean strictDiacritics = ParameterStore.getInstance().getBoolean(ParameterStore.STRICT_DIACRITICS_KEY, false);
            // Non-breaking spaces become plain spaces so the prompt splits into words on the same
            // separator as the transcript.
            String expected = expectedItem.getPrompt().replaceAll("\u00A0", " ");
            // The strict diacritics parameter, false by default, normalizes the prompt and every
            // candidate alike, so comparisons follow the same rules.
            String normalizedExpected = TextNormalizer.normalize(expected, expectedText, strictDiacritics);

            // pick the best result
            float maxSimilarity = -1;
            String transcript = null;

            if (filter != null) {
                // Starting from -1, the first candidate wins if its similarity exceeds -1; a later
                // one replaces it only when strictly more similar, so ties keep the earlier
                // candidate.
                for (int i = 0; i < filter.size(); i++) {
                    String result = filter.get(i);
                    float similarity = CardsRepository.similarity(normalizedExpected, TextNormalizer.normalize(result, expectedText, strictDiacritics));

                    if (similarity > maxSimilarity) {
                        maxSimilarity = similarity;
                        transcript = result;
                    }
                }

                if (!TextUtils.isEmpty(transcript)) {
                    List<WordMatch> words = new ArrayList<>();
                    String[] recognized = transcript.split(" ");
                    String[] expectedWords = expected.split(" ");

                    for (int i = 0; i < expectedWords.length; i ++) {
                        boolean exists = i < recognized.length;
                        String expectedWord = expectedWords[i].replaceAll("\\p{Punct}", "");
                        boolean match = expectedWord.equalsIgnoreCase(exists ? recognized[i].replaceAll("\\p{Punct}", "") : "");
                        Map<String, String> substitutions = expectedItem.getSpeechSubstitutions();

                        // Substitutions are looked up by the raw recognized word, punctuation
                        // included; a non-empty replacement is then compared like the word itself.
                        if (!match && exists && substitutions != null && substitutions.containsKey(recognized[i])) {
                            String substition  = substitutions.get(recognized[i]);

                            if (!TextUtils.isEmpty(substition)) {
                                match = expectedWord.equalsIgnoreCase(substition.replaceAll("\\p{Punct}", ""));
                            }
                        }

                        // A mismatched position shows what was heard, otherwise the expected word;
                        // positions past the transcript's end are highlighted only in final
                        // results.
                        words.add(new WordMatch(exists && !match ? recognized[i] : expectedWords[i], match, exists || !partial));

                        if (!match) {
                            perfect = false;
                        }
                    }

                    RecognitionResult result = new RecognitionResult(words);
                    result.setPartial(!partial);
                    result.setPerfect(perfect);
                    // A perfect result scores 1; otherwise the best candidate's similarity.
                    result.setScore(perfect ? 1f : maxSimilarity);
                    result.setTranscript(transcript);
                    callback.onResult(result);
                }
            }

            if (!partial) {
                finished = true;
                // Success needs every expected word matched and a non-empty transcript; a null or
                // empty candidate list leaves perfect true but transcript null, so false is
                // reported.
                callback.onDone(perfect && !TextUtils.isEmpty(transcript));
            }
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        callback.onListening();
    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int error) {
        // Any recognizer error clears the callback's state and reports failure, whatever matched
        // before.
        callback.onReset();
        callback.onDone(false);
    }

    @Override
    public void onResults(Bundle results) {
        processResults(false, results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        processResults(true, partialResults);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    public interface SpeechCallback {
        void onListening();
        void onResult(RecognitionResult result);
        void onDone(boolean perfect);
        void onReset();
    }

    public static class WordMatch {
        private String word;
        private boolean matched;
        private boolean highlighted;

        public WordMatch(String word, boolean matched, boolean highlighted) {
            this.word = word;
            this.matched = matched;
            this.highlighted = highlighted;
        }

        public String getWord() {
            return word;
        }

        public boolean getMatched() {
            return matched;
        }

        public boolean getHighlighted()
        {
            return highlighted;
        }
    }

    public static class RecognitionResult {
        private float score;
        private String transcript;
        private List<WordMatch> words;
        private boolean perfect;
        private boolean partial;

        public RecognitionResult(List<WordMatch> words) {
            this.words = words;
        }

        public float getScore() {
            return score;
        }

        public List<WordMatch> getWords() {
            return words;
        }

        public String getTranscript() {
            return transcript;
        }

        public boolean getPerfect() {
            return perfect;
        }

        public boolean getPartial() {
            return partial;
        }

        public void setPerfect(boolean perfect) {
            this.perfect = perfect;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setPartial(boolean partial) {
            this.partial = partial;
        }

        public void setTranscript(String transcript) {
            this.transcript = transcript;
        }
    }
}
