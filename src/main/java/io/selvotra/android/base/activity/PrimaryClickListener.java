/*
 * Forwards each click on the doorslam's primary button to onPrimaryClicked on the owning activity,
 * whichever view was clicked.
 */
package io.selvotra.android.base.activity;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {

    final SetsDoorslamActivity owner;

    PrimaryClickListener(SetsDoorslamActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.onPrimaryClicked();
    }
}
