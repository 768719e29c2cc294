/*
 * Passes taps on the stop button to the listener captured when setListener ran, and skips the call
 * when that listener was null. The footer itself only logs the tap.
 */
package io.selvotra.android.learn.view;

import android.view.View;

class StopListeningClickListener implements View.OnClickListener {
    final GuessGameFooter footer;
    final GuessGameFooter.Listener listener;

    StopListeningClickListener(GuessGameFooter footer, GuessGameFooter.Listener listener) {
        this.footer = footer;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        footer.logger.log("onStopListeningButtonClicked()");

        if (listener != null) {
            listener.onStopListening();
        }
    }
}
