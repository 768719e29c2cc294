/*
 * Shows a full-screen stop message whose title, body, two buttons and image come from XML string
 * ids and a theme attribute. One button returns to the hub. The other opens learning with the hub
 * beneath it. Both finish this activity.
 */
package io.selvotra.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.TaskStackBuilder;

import app.resources.Ids;
import app.util.UiUtils;
import common.IntentFactory;
import common.StringIds;
import databinding.ActivitySetsOverdoneDoorslamBinding;
import io.selvotra.android.base.activity.BaseActivity;

public class SetsOverdoneDoorslamActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySetsOverdoneDoorslamBinding binding = ActivitySetsOverdoneDoorslamBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleText.setXml(StringIds.overdoneTitleXml);
        binding.bodyText.setXml(StringIds.overdoneBodyXml);
        binding.hubButton.setXml(StringIds.overdoneHubButtonXml);
        binding.learnButton.setXml(StringIds.overdoneLearnButtonXml);
        binding.imageView.setImageResource(UiUtils.resolveAttributeResourceId(this, Ids.doorslamImage));
        binding.hubButton.setOnClickListener(this::onHubClick);
        binding.learnButton.setOnClickListener(this::onLearnClick);
    }
    private void onHubClick(View v) {
        Intent i = IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
        // CLEAR_TOP removes the activities above an existing hub instance instead of stacking a
        // new one on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
    private void onLearnClick(View v) {
        // Builds a back stack of hub then learn, so pressing back from learn lands on the hub
        // rather than on this screen.
        TaskStackBuilder tb = TaskStackBuilder.create(this);
        Intent main = IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tb.addNextIntent(main);
        Intent learn = IntentFactory.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity");
        tb.addNextIntent(learn);
        tb.startActivities();
        finish();
    }
}
