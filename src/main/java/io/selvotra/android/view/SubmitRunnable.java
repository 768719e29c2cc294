package io.selvotra.android.view;

import io.selvotra.android.learn.view.GuessContextView;

/**
 * Forwards a submit to the view's callback. bind must have set the listener before this runs.
 * The view's callback takes the typed guess as its Enter key does (onHintShown).
 */
class SubmitRunnable implements Runnable {
    final GuessContextView view;

    SubmitRunnable(GuessContextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.listener.onHintShown(view.getGuess());
    }
}
