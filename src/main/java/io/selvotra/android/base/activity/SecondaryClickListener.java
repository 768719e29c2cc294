/*
 * Forwards each click on the doorslam's secondary button to onSecondaryClicked on the owning
 * activity, whichever view was clicked.
 */
package io.selvotra.android.base.activity;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {

    final SetsDoorslamActivity owner;

    SecondaryClickListener(SetsDoorslamActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.onSecondaryClicked();
    }

}
