package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import io.selvotra.android.R;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;

/**
 * Terms step in registration. Continuing returns RESULT_OK, while the secondary button only opens
 * the terms in a browser and leaves this screen open.
 */
public class RegistrationTermsDoorslamActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_terms_doorslam);

        SelvotraTextView primaryButton = (SelvotraTextView) ViewUtils.findView(this, R.id.primaryButton);
        SelvotraTextView secondaryButton = (SelvotraTextView) ViewUtils.findView(this, R.id.secondaryButton);

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationTermsDoorslamActivity.this.continueRegistration();
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ViewUtils.getTermsUrl(RegistrationTermsDoorslamActivity.this)));
                RegistrationTermsDoorslamActivity.this.startActivity(browserIntent);
            }
        });
    }

    @Override
    protected boolean isProgressVisible() {
        return false;
    }

    private void continueRegistration() {
        this.logger.debug("onContinue()");

        // The launch intent is returned as the result data, so any extras the caller set come back
        // to it.
        this.setResult(RESULT_OK, this.getIntent());
        this.finish();
    }

    @Override
    protected void trackScreenView() {
        // super is not called, so this replaces the base screen tracking rather than adding to it.
        Analytics.trackScreen("register-cookie-acceptance");
    }
}
