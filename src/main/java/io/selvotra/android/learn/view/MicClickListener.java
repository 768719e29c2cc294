/*
 * On a mic tap, marks the footer as listening when there is a card and asks the host to start
 * voice input for it. It also stores the flags that mark the voice tooltip and the doorslam prompt
 * as shown.
 */
package io.selvotra.android.learn.view;

import android.view.View;

import io.selvotra.android.base.data.Card;
import io.selvotra.android.base.data.SettingsStore;

class MicClickListener implements View.OnClickListener {
    final GuessGameFooter footer;
    final Card card;
    final boolean tooltipOnboarding;

    MicClickListener(GuessGameFooter footer, Card card, boolean tooltipOnboarding) {
        this.footer = footer;
        this.card = card;
        this.tooltipOnboarding = tooltipOnboarding;
    }

    @Override
    public void onClick(View view) {
        footer.logger.log("onMic()");

        // Set before startVoiceInput, so a synchronous activateVoiceInput call from the host
        // already sees listening as true.
        footer.listening = card != null;
        footer.listener.startVoiceInput(card);

        // The value was read when updateMic installed this handler.
        if (!tooltipOnboarding) {
            SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
        }

        SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_DOORSLAM_SHOWN", true);
    }
}
