package io.selvotra.android.view;

/**
 * Forwards a submit to the view's callback. bind must have set the listener before this runs.
 */
class SubmitRunnable implements Runnable {
    final GuessGameContextView view;

    SubmitRunnable(GuessGameContextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.listener.onSubmit();
    }
}
