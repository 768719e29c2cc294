/*
 * Sends the user from the set statistics screen back to the hub activity, named by class string;
 * CLEAR_TOP closes any activities stacked above an existing hub instance, and the owner is
 * finished as well.
 */
package io.selvotra.android.base.activity;

import android.content.Intent;
import android.view.View;

import io.selvotra.android.base.ActivityHelper;

class HomeClickListener implements View.OnClickListener {

    final SetsStatsActivity owner;

    HomeClickListener(SetsStatsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = ActivityHelper.createIntent(this.owner, "io.selvotra.android.hub.activity.SelvotraActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.startActivity(intent);
        owner.finish();
    }

}
