/*
 * Handles the link from a reset email. It reads the user and hash query parameters from the
 * launching URI, lets the user type and confirm a new password, and passes both with the hash to
 * PasswordViewModel.resetPassword. When getInputResult reports success, the email is stored and a
 * headless LoginFragment signs in with the email and hash the result carries. That fragment
 * reports back through the LoginHost methods setLoading and showResult. The progress dialog opened
 * on submit stays up through both the reset and the sign-in.
 */
package io.selvotra.android.registration.activity;

import common.IntentFactory;
import common.StringIds;
import ids.LayoutIds;
import ids.ViewIds;
import app.login.LoginFragment;
import model.PasswordViewModel;
import app.util.UiUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.data.PreferenceStore;

import java.util.HashMap;

/**
 * Activity showing reset password screen after accessing from email link.
 */
public class ResetPasswordInputsActivity extends BaseActivity implements LoginFragment.LoginHost {

    private PasswordViewModel viewModel;

    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private TextView submitButton;
    private SelvotraTextView errorText;
    private boolean passwordVisible = false;
    private ImageView newToggle;
    private ImageView confirmToggle;

    private LoginFragment loginFragment;

    // data from url
    private String email;
    private String hash;

    /**
     * Called by the LoginFragment as well as by submitNewPassword. true opens the progress dialog
     * with no cancel listener, and false hides it.
     */
    @Override
    public void setLoading(boolean show) {
        if (show) {
            showProgressDialog(null);
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.resetPasswordInputs);

        viewModel = new ViewModelProvider(this).get(PasswordViewModel.class);

        // The fragment is added without a container and found again by its tag after recreation,
        // so a rotation keeps one instance instead of adding a second.
        if (savedInstanceState == null) {
            loginFragment = new LoginFragment();
            getSupportFragmentManager().beginTransaction().add(loginFragment, "loginFragment").commitAllowingStateLoss();
        } else {
            loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("loginFragment");
        }

        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    // Logs the URI with its query stripped, so the link's hash is not written in
                    // this line.
                    log.debug("open uri: " + uri.buildUpon().clearQuery().build());
                    email = uri.getQueryParameter("user");
                    hash = uri.getQueryParameter("hash");
                } catch (Exception e) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("url", uri.toString());
                    log.report(e, true, data);
                }
            }
        }

        log.debug("email: " + email);
        log.debug("hash present: " + !TextUtils.isEmpty(hash));

        // Both values are needed for resetPassword; an empty or absent one closes the screen.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(hash)) {
            log.debug("email or hash missing");
            finish();
        }

        newPasswordField = UiUtils.findActivityView(this, ViewIds.newPasswordField);
        confirmPasswordField = UiUtils.findActivityView(this, ViewIds.confirmPasswordField);
        submitButton = UiUtils.findActivityView(this, ViewIds.submitButton);
        errorText = UiUtils.findActivityView(this, ViewIds.errorText);

        // submit click
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitVisibility();
            }
        };

        newPasswordField.addTextChangedListener(watcher);
        confirmPasswordField.addTextChangedListener(watcher);

        newToggle = UiUtils.findActivityView(this, ViewIds.newToggle);
        confirmToggle = UiUtils.findActivityView(this, ViewIds.confirmToggle);

        View.OnClickListener toggleListener = v -> onToggleVisibilityClick(v);

        newToggle.setOnClickListener(toggleListener);
        confirmToggle.setOnClickListener(toggleListener);

        // The icons start in the masked state because passwordVisible starts false.
        newToggle.setImageDrawable(UiUtils.getStatusIcon(this, passwordVisible));
        confirmToggle.setImageDrawable(UiUtils.getStatusIcon(this, passwordVisible));

        updateSubmitVisibility();

        viewModel.getInputResult().observe(this, result -> this.onResetResult(result));
    }

    @Override
    public void showResult(LoginFragment.LoginResult result) {
        log.debug("onSignInResult()");

        hideProgressDialog();

        // An empty error message means sign-in worked. CLEAR_TOP together with finishAffinity
        // leaves the hub on a fresh stack; otherwise the user stays here after a failure toast.
        if (TextUtils.isEmpty(result.getErrorMessage())) {
            Toast.makeText(ResetPasswordInputsActivity.this, StringIds.successMessage, Toast.LENGTH_SHORT).show();

            Intent i = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            finishAffinity();
        } else {
            Toast.makeText(ResetPasswordInputsActivity.this, StringIds.signInFailed, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateSubmitVisibility() {
        errorText.setVisibility(View.GONE);

        // There is no current-password field here, so only new and confirm must be non-empty.
        boolean visible = newPasswordField.length() > 0 &&
                confirmPasswordField.length() > 0;

        submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onSubmitClick(View v) {
        submitNewPassword();
    }

    private void onToggleVisibilityClick(View v) {
        passwordVisible = !passwordVisible;

        log.debug("onShowPassword(): " + passwordVisible);

        // Saved and restored around the transformation change so each field keeps its caret or
        // selection.
        int nStart = newPasswordField.getSelectionStart();
        int nEnd = newPasswordField.getSelectionEnd();

        int coStart = confirmPasswordField.getSelectionStart();
        int coEnd = confirmPasswordField.getSelectionEnd();

        if (passwordVisible) {
            newPasswordField.setTransformationMethod(null);
            confirmPasswordField.setTransformationMethod(null);
            newToggle.setImageDrawable(UiUtils.getStatusIcon(this, true));
            confirmToggle.setImageDrawable(UiUtils.getStatusIcon(this, true));
        } else {
            newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
            confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
            newToggle.setImageDrawable(UiUtils.getStatusIcon(this, false));
            confirmToggle.setImageDrawable(UiUtils.getStatusIcon(this, false));
        }

        newPasswordField.setSelection(nStart, nEnd);
        confirmPasswordField.setSelection(coStart, coEnd);
    }

    private void onResetResult(PasswordViewModel.ResetInputResult result) {
        if (result.isSuccess()) {
            log.debug("reset password success");

            PreferenceStore.getInstance().putString2("io.selvotra.android.data.PS.KEY_EMAIL", result.getEmail());

            // The progress dialog is left open here, and showResult hides it once sign-in
            // finishes. The hash used is the one carried in the result.
            loginFragment.signIn(result.getEmail(), result.getHash());
        } else {
            // Failure ends the flow here, so the dialog opened in submitNewPassword is hidden. A
            // generic error replaces the submit control until the next edit.
            hideProgressDialog();

            log.debug("reset password failed");

            submitButton.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setXml(StringIds.genericError);
        }
    }

    private void submitNewPassword() {
        log.debug("onSubmit()");

        String passwordText = newPasswordField.getText().toString();
        // A mismatch is caught locally before setLoading, so no request is made and no dialog
        // opens.
        if (!TextUtils.equals(passwordText, confirmPasswordField.getText().toString())) {
            errorText.setText(StringIds.passwordsDoNotMatch);
            submitButton.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            return;
        }

        setLoading(true);

        // email and hash are the values read from the URI in onCreate.
        viewModel.resetPassword(email, passwordText, hash);
    }
}
