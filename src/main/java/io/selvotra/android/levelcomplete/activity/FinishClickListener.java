package io.selvotra.android.levelcomplete.activity;

import android.view.View;

/**
 * Forwards finish button clicks to the owning activity's close.
 */
class FinishClickListener implements View.OnClickListener {

    final LevelCompleteActivity owner;

    FinishClickListener(LevelCompleteActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.close();
    }
}
