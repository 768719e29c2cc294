/*
 * Collects an email and asks PasswordViewModel to send a reset link to it. The field is prefilled
 * from the stored email, and each edit decides whether the send control or the hint is shown. A
 * tap validates the address, opens a progress dialog and calls requestReset. The outcome arrives
 * through the getResetResult observer. That observer closes the dialog and either stores the email
 * and moves to ResetPasswordSuccessfulActivity or shows a generic error.
 */
package io.selvotra.android.registration.activity;

import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import common.StringIds;
import ids.LayoutIds;
import ids.ViewIds;
import model.PasswordViewModel;
import app.util.UiUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.utils.AppUtils;

/**
 * Activity for sending reset link to provided email.
 */

public class ResetPasswordActivity extends BaseActivity {

    private PasswordViewModel viewModel;

    private EditText emailField;
    private TextView sendButton;
    private SelvotraTextView errorText;
    private View hintView;

    @Override
    public String getScreenName() {
        return "Reset Password";
    }

    @Override
    public boolean requiresSignIn() {
        // Reachable while signed out.
        return false;
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    protected void onStarted() {
        Analytics.trackEvent("reset-password", "open", "null", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(PasswordViewModel.class);

        setContentView(LayoutIds.resetPassword);

        emailField = UiUtils.findActivityView(this, ViewIds.emailField);
        sendButton = UiUtils.findActivityView(this, ViewIds.sendButton);
        errorText = UiUtils.findActivityView(this, ViewIds.errorText);
        hintView = UiUtils.findActivityView(this, ViewIds.hintView);

        // Reads the same preference key that a successful reset writes, so a repeat visit starts
        // with the last email used, with the caret placed at its end.
        String s = PreferenceStore.getInstance().getString2("io.selvotra.android.data.PS.KEY_EMAIL");
        if (!TextUtils.isEmpty(s)) {
            emailField.setText(s);
            emailField.setSelection(s.length());
        }

        // email change listener
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });

        // send click
        sendButton.setOnClickListener(v -> onSendClick(v));

        // setText above ran before the watcher was added, so this explicit call sets the initial
        // send, hint and error state.
        updateSendButton();

        // The observer is tied to this activity's lifecycle, and the ViewModel comes from
        // ViewModelProvider, so it is shared across recreation of the activity.
        viewModel.getResetResult().observe(this, result -> this.onResetResult(result));
    }

    private void updateSendButton() {
        // basic rules for button visibility
        boolean visible = emailField.length() > 0
                && AppUtils.isValidEmail(emailField.getText().toString());

        errorText.setVisibility(View.GONE);
        sendButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        hintView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void onSendClick(View v) {
        sendResetRequest();
    }

    private void onResetResult(PasswordViewModel.ResetResult result) {
        hideProgressDialog();

        if (result.isSuccess()) {
            log.debug("reset password success");

            // The email carried by the result is stored and passed on, not the field's current
            // text.
            PreferenceStore.getInstance().putString2("io.selvotra.android.data.PS.KEY_EMAIL", result.getEmail());

            Intent i = new Intent(this, ResetPasswordSuccessfulActivity.class);
            i.putExtra("io.selvotra.android.activity.ResetPasswordSuccessfulActivity.EXTRA_EMAIL", result.getEmail());
            startActivity(i);
            finish();
        } else {
            log.debug("reset password failed");

            // Send stays hidden until the next edit runs updateSendButton, which also clears this
            // error.
            sendButton.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setXml(StringIds.genericError);
        }
    }

    private void sendResetRequest() {
        log.debug("onSendClick()");

        String email = emailField.getText().toString();
        // Checked again at click time. An invalid address focuses the field and puts the error on
        // it, and the ViewModel is not called.
        if (!AppUtils.isValidEmail(email)) {
            emailField.requestFocus();
            emailField.setError(getString(StringIds.invalidEmail));
            return;
        }

        // No cancel listener, so the dialog stays until onResetResult hides it.
        showProgressDialog(null);

        viewModel.requestReset(email);

        Analytics.trackEvent("reset-password", "click", "send", true);
        MixpanelAnalytics.trackScreen("Reset Password Sent", getScreenName(), null);
    }
}
