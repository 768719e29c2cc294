package io.selvotra.android.levelcomplete.activity;

import android.view.View;

/**
 * Forwards continue button clicks to the owning activity's close.
 */
class ContinueClickListener implements View.OnClickListener {

    final LevelCompleteActivity owner;

    ContinueClickListener(LevelCompleteActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.close();
    }
}
