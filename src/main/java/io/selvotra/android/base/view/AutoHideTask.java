/*
 * Timer task that runs on the Timer's background thread, posts back to the tooltip's UI thread and
 * hides the tooltip if it is still showing.
 */
package io.selvotra.android.base.view;

import java.util.TimerTask;

class AutoHideTask extends TimerTask {
    final TooltipView tooltipView;

    AutoHideTask(TooltipView tooltipView) {
        this.tooltipView = tooltipView;
    }

    @Override
    public void run() {
                tooltipView.post(() -> hideIfShowing());
    }

    private void hideIfShowing() {
        if (tooltipView.isShowing()) {
            tooltipView.hide();
        }
    }
}
