/*
 * Confirmation screen after a password reset request: it shows the email passed in the intent and
 * a done button that returns to the login screen.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import resources.LayoutIds;
import resources.ViewIds;
import app.util.UiUtils;

import io.selvotra.android.base.activity.BaseActivity;

public class ResetPasswordSuccessfulActivity extends BaseActivity {
    @Override
    public String getScreenName() {
        return "Reset Password Success";
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(LayoutIds.password_reset);

        final TextView email = (TextView) UiUtils.findActivityView(this, ViewIds.password_reset_email);
        final TextView done = (TextView) UiUtils.findActivityView(this, ViewIds.password_reset_done);

        // The email text is set only when the intent carries extras; otherwise the layout's
        // default remains.
        if (getIntent().getExtras() != null) {
            email.setText(getIntent().getExtras().getString("io.selvotra.android.activity.ResetPasswordSuccessfulActivity.EXTRA_EMAIL"));
        }

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onDoneClicked()");
                Intent i = new Intent(ResetPasswordSuccessfulActivity.this, LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task;
                // this screen then finishes itself.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }
}
