/*
 * Shows a terms step during registration with two buttons. The primary button returns RESULT_OK
 * with the launching intent and closes; the secondary button opens the terms-of-service URL from
 * UiUtils and keeps this screen open. trackScreenView reports the screen to Mixpanel as
 * register-cookie-acceptance.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import io.selvotra.android.R;
import io.selvotra.android.base.activity.BaseActivity;
import app.analytics2.MixpanelAnalytics;
import app.util.UiUtils;
import io.selvotra.android.base.view.SelvotraTextView;

public class RegistrationTermsDoorslamActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_terms_doorslam);

        SelvotraTextView primaryButton = (SelvotraTextView) UiUtils.findActivityView(this, R.id.primaryButton);
        SelvotraTextView secondaryButton = (SelvotraTextView) UiUtils.findActivityView(this, R.id.secondaryButton);

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationTermsDoorslamActivity.this.continueRegistration();
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW lets the system choose an app for the URL, and this activity stays
                // underneath it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(UiUtils.getTermsOfServiceUrl(RegistrationTermsDoorslamActivity.this)));
                RegistrationTermsDoorslamActivity.this.startActivity(browserIntent);
            }
        });
    }

    /**
     * Returns false so no progress indicator is shown for this screen.
     */
    protected boolean isProgressVisible() {
        return false;
    }

    private void continueRegistration() {
        this.log.debug("onContinue()");

        // The launching intent goes back as result data, so the caller gets back the extras it
        // sent.
        this.setResult(RESULT_OK, this.getIntent());
        this.finish();
    }

    @Override
    public void trackScreenView() {
        // super is not called, so only this Mixpanel event is recorded.
        MixpanelAnalytics.trackScreen("App Screen Loaded", "register-cookie-acceptance", null);
    }
}
