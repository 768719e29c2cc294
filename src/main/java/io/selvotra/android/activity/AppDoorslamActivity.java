/*
 * Shows a full-screen interstitial whose texts and icon are chosen by an int extra, and sends its
 * buttons either on to LearnActivity or back. onCreate stores the type in doorslamType, and
 * continueToLearn reads it again when the primary button is tapped.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.selvotra.android.R;
import app.util.UiUtils;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.learn.activity.LearnActivity;

public class AppDoorslamActivity extends io.selvotra.android.base.activity.BaseActivity {

    private int doorslamType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doorslam);

        SelvotraTextView primaryButton = UiUtils.findActivityView(this, R.id.primaryButton);
        SelvotraTextView secondaryButton = UiUtils.findActivityView(this, R.id.secondaryButton);

        SelvotraTextView title = UiUtils.findActivityView(this, R.id.title);
        SelvotraTextView desc = UiUtils.findActivityView(this, R.id.desc);

        ImageView icon = UiUtils.findActivityView(this, R.id.icon);

        // A missing extra gives type 0, for which no texts or icon are set and both buttons keep
        // the layout's content.
        doorslamType = getIntent().getIntExtra("io.selvotra.android.activity.AppDoorslamActivity.EXTRA_DOORSLAM", 0);

        // type 1: following-day doorslam
        if (doorslamType == 1) {
            title.setXml(R.string.milestones_doorslam_following_day_title);
            desc.setXml(R.string.milestones_doorslam_following_day_text);
            primaryButton.setXml(R.string.btn_doorslam_ft_primary_action);
            // The icon is resolved through a theme attribute, so the picture follows the active
            // theme.
            icon.setImageResource(UiUtils.resolveAttributeResourceId(this, R.attr.illustration_repeat_stack));

            // Type 1 offers a single action, so the secondary button is hidden.
            secondaryButton.setVisibility(View.GONE);
        }


        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueToLearn();
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void close() {
        finish();
    }

    /**
     * Only type 1 opens LearnActivity, but every type finishes this screen. For any other type,
     * the primary button therefore behaves like close().
     */
    private void continueToLearn() {
        if (doorslamType == 1) {
            Intent intent = new Intent(this, LearnActivity.class);
            startActivity(intent);
        }

        finish();
    }

}
