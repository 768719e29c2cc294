package io.selvotra.android.levelcomplete.activity;

import android.view.View;

/**
 * Forwards share button clicks to the owning activity's share.
 */
class ShareClickListener implements View.OnClickListener {

    final LevelCompleteActivity owner;

    ShareClickListener(LevelCompleteActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.share();
    }
}
