package io.selvotra.android.data;

/** The cards of a guess-game session, with the session's progress. */
public class TranslationSet {
    private final Progress progress;

    public TranslationSet(Progress progress) {
        this.progress = progress;
    }

    public Progress getProgress() {
        return progress;
    }
}
