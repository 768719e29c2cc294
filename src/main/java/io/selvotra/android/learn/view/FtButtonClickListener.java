/*
 * Forwards ft button taps to the listener that was captured when setListener ran. A null listener
 * just leaves the log line.
 */
package io.selvotra.android.learn.view;

import android.view.View;

class FtButtonClickListener implements View.OnClickListener {
    final GuessGameFooter footer;
    final GuessGameFooter.Listener listener;

    FtButtonClickListener(GuessGameFooter footer, GuessGameFooter.Listener listener) {
        this.footer = footer;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        footer.logger.log("onFt()()");

        if (listener != null) {
            listener.onFtButtonClicked();
        }
    }
}
