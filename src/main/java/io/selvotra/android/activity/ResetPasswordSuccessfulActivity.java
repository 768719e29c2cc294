/*
 * Confirms that a reset email was sent by showing the address from the EXTRA_EMAIL intent extra.
 * Its done button opens SignInInputsActivity with CLEAR_TOP, so a sign-in screen already in the
 * task is reused and the screens above it close, then it finishes itself.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.utils.ViewUtils;

public class ResetPasswordSuccessfulActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password_successful);

        TextView emailText = ViewUtils.findView(this, R.id.emailText);
        TextView doneText = ViewUtils.findView(this, R.id.doneButton);

        // getExtras() expects the starting intent to carry extras, as the one built in
        // ResetPasswordActivity does.
        String email = getIntent().getExtras().getString("io.selvotra.android.activity.ResetPasswordSuccessfulActivity.EXTRA_EMAIL");
        emailText.setText(email);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onDoneClicked()");
                Intent signIn = new Intent(ResetPasswordSuccessfulActivity.this, SignInInputsActivity.class);
                signIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(signIn);
                finish();
            }
        });
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }
}
