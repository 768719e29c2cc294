package io.selvotra.android.levelcomplete.activity;

import android.view.View;

/**
 * Forwards progress button clicks to the owning activity's openVocabulary.
 */
class ProgressClickListener implements View.OnClickListener {

    final LevelCompleteActivity owner;

    ProgressClickListener(LevelCompleteActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.openVocabulary();
    }
}
