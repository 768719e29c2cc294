/*
 * Turns the platform speech recognition callbacks into a single abstract handleResult call and
 * logs each callback through an ErrorReporter. Whichever of onResults or onError fires first sets
 * a shared flag and passes on either the results bundle or null. Any later result or error
 * callback on the same instance is ignored, so a subclass sees at most one outcome per listener
 * instance.
 */
package app.guessinput;

import android.os.Bundle;
import android.speech.RecognitionListener;

import app.logging2.ErrorReporter;

public abstract class AbstractSpeechListener implements RecognitionListener {
    private ErrorReporter logger = new ErrorReporter("GuessGameRecorderListener");
    /**
     * Set once a result or error has been passed on and never cleared, so each recognition needs a
     * new listener instance.
     */
    private boolean resultDelivered = false;

    @Override
    public void onReadyForSpeech(Bundle params) {
        logger.addExtra("onReadyForSpeech()");
    }

    @Override
    public void onBeginningOfSpeech() {
        logger.addExtra("onBeginningOfSpeech()");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        logger.setUser("onRmsChanged()");
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        logger.addExtra("onBufferReceived()");
    }

    @Override
    public void onEndOfSpeech() {
        logger.addExtra("onEndOfSpeech()");
    }

    @Override
    public void onError(int error) {
        // An error that arrives after a result, or a second error, is dropped without being
        // logged.
        if (resultDelivered) {
            return;
        }

        logger.captureMessage("onError(): " + error);

        resultDelivered = true;
        // A failed recognition reaches the subclass as a null bundle, so handleResult must accept
        // null.
        handleResult(null);
    }

    @Override
    public void onResults(Bundle results) {
        if (resultDelivered) {
            return;
        }

        logger.addExtra("onResults()");

        resultDelivered = true;
        handleResult(results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        logger.addExtra("onPartialResults()");
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        // do nothing
    }

    /**
     * Receives the results bundle on success or null on error, and is called at most once per
     * instance.
     */
    protected abstract void handleResult(Bundle bundle);
}
