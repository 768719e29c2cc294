/*
 * Forwards taps on the daily counter to whatever listener the footer holds at tap time.
 */
package io.selvotra.android.learn.view;

import android.view.View;

class MilestonesClickListener implements View.OnClickListener {
    final GuessGameFooter footer;

    MilestonesClickListener(GuessGameFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View view) {
        footer.logger.log("onMilestonesClick()");
        footer.listener.onMilestonesClicked();
    }
}
