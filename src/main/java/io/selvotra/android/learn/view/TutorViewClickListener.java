/*
 * Passes hint button taps to the footer's current listener. updateMic installs this handler only
 * when the host reports voice input available.
 */
package io.selvotra.android.learn.view;

import android.view.View;

class TutorViewClickListener implements View.OnClickListener {
    final GuessGameFooter footer;

    TutorViewClickListener(GuessGameFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View view) {
        footer.logger.log("onTutorViewButtonClicked()");
        footer.listener.onTutorViewClicked();
    }
}
