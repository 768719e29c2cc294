package io.selvotra.android.base.view;

import app.util.UiUtils;

/**
 * Fade-in listener that sets the tooltip's alpha to exactly 1 when the show animation finishes.
 */
class ShowAlphaListener extends UiUtils.CancelAwareAnimatorListener {
    final TooltipView tooltipView;

    ShowAlphaListener(TooltipView tooltipView) {
        this.tooltipView = tooltipView;
    }

    @Override
    public void onFinished() {
        tooltipView.setAlpha(1f);
    }
}
