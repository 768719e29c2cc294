package io.selvotra.android.levelcomplete.activity;

import android.view.View;

/**
 * Forwards next button clicks to the owning activity's showNextPage.
 */
class ShareNextClickListener implements View.OnClickListener {

    final LevelCompleteActivity owner;

    ShareNextClickListener(LevelCompleteActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.showNextPage();
    }
}
