/*
 * Lets a user ask for a password reset email. The address field is prefilled from the stored email
 * preference, and every edit checks it again: the send button and a tick appear only for a
 * non-empty, valid address. Sending validates once more, turns on the loading state and calls
 * AccountService.resetPassword. The outcome arrives in onResetResult, which on success stores the
 * address and opens ResetPasswordSuccessfulActivity with it, and on failure shows the error text
 * in place of the send button.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.network.AccountService;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.ViewUtils;

public class ResetPasswordActivity extends BaseActivity {
    private TextView sendButton;
    private EditText emailField;
    private TextView errorText;
    private View emailTick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password);

        emailField = ViewUtils.findView(this, R.id.emailEditText);
        sendButton = ViewUtils.findView(this, R.id.sendButton);
        errorText = ViewUtils.findView(this, R.id.errorText);
        emailTick = ViewUtils.findView(this, R.id.emailTick);

        String emailFrom = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_EMAIL");

        if (!TextUtils.isEmpty(emailFrom)) {
            emailField.setText(emailFrom);
            // The cursor moves to the end of the prefilled address so typing carries on from
            // there.
            emailField.setSelection(emailFrom.length());
        }

        // The listener is added after the prefill, so setting the text above does not call
        // updateSendState; the explicit call at the end of onCreate sets the first state.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendState();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPasswordReset();
            }
        });

        updateSendState();
    }

    private void updateSendState() {
        // Empty text fails the length check before the email check runs, so both the button and
        // the tick stay hidden.
        boolean en = emailField.length() > 0 && ViewUtils.isValidEmail(emailField.getText().toString());

        // hide the error message when user starts typing again
        errorText.setVisibility(View.GONE);

        sendButton.setVisibility(en ? View.VISIBLE : View.GONE);
        emailTick.setVisibility(en ? View.VISIBLE : View.GONE);
    }

    private void requestPasswordReset() {
        log.debug("onSendClick()");

        String email = emailField.getText().toString();
        // Guards the request even though the button is hidden for invalid input; an invalid
        // address gets an inline error on the field and nothing is sent.
        if (!ViewUtils.isValidEmail(email)) {
            emailField.requestFocus();
            emailField.setError(getString(R.string.login_failed_input_incorrect_email));
            return;
        }

        setLoading(true);

        AccountService.getInstance().resetPassword(email);
    }

    @Override
    public void onResetResult(String email, String error) {
        super.onResetResult(email, error);

        // Loading is cleared before either branch, so the screen can be used again after a
        // failure.
        setLoading(false);

        if (TextUtils.isEmpty(error)) {
            log.debug("reset password success");

            // The next prefill of this screen then uses the address the reset was sent to.
            PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_EMAIL", email);

            Intent intent = new Intent(this, ResetPasswordSuccessfulActivity.class);

            intent.putExtra("io.selvotra.android.activity.ResetPasswordSuccessfulActivity.EXTRA_EMAIL", email);
            startActivity(intent);
            finish();

        } else {
            log.debug("reset password failed: " + error);

            // Hiding the button leaves only the error visible; the next edit runs updateSendState,
            // which hides the error and brings the button back if the address is valid.
            sendButton.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(error);
        }
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();
        Analytics.track("forgot-password");
    }

    @Override
    protected boolean isNavigationEnabled() {
        return true;
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }
}
