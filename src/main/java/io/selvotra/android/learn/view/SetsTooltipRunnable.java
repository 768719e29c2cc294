/*
 * Shows the sets tooltip anchored to the footer's daily counter, then clears both sets-tooltip
 * flags so updateFooter won't schedule it again. It runs 500 ms after scheduling and reads the
 * footer's context then.
 */
package io.selvotra.android.learn.view;

import android.app.Activity;

import io.selvotra.android.base.data.SettingsStore;
import io.selvotra.android.learn.LearnStrings;
import io.selvotra.android.learn.tooltip.TooltipPopup;

class SetsTooltipRunnable implements Runnable {
    final GuessGameFooter footer;
    final boolean introduction;

    SetsTooltipRunnable(GuessGameFooter footer, boolean introduction) {
        this.footer = footer;
        this.introduction = introduction;
    }

    @Override
    public void run() {
        // Casts the footer's context to Activity, so the footer must sit directly in an Activity.
        TooltipPopup tooltip = new TooltipPopup(
                (Activity) footer.getContext(),
                footer.getContext().getString(introduction ?
                        LearnStrings.sets_introduction_tooltip :
                        LearnStrings.sets_existing_users_popup_continue_tooltip),
                true);
        tooltip.show(footer.milestonesText);

        SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_SETS_TOOLTIP", false);
        SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_SETS_TOOLTIP_EXISTING_USER", false);
    }
}
