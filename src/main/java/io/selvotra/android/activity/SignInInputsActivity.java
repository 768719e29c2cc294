/*
 * Runs an email and password sign-in form. Every edit calls refreshFormState, which clears earlier
 * errors, shows a tick for a valid email and enables the button only when both fields have text.
 * signIn lowercases and validates the email, stores it for prefill and shows progress. It then
 * sends the email and a hash of the password to AccountService. The outcome comes back through
 * onSignInResult, which either opens the main screen and clears the task or shows the error
 * inline.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.service.AccountService;
import io.selvotra.android.utils.CredentialUtils;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;

import java.util.Locale;

public class SignInInputsActivity extends BaseActivity {

    private EditText emailEditText;
    private EditText passwordEditText;
    /**
     * Assigned after the prefill but before the text watchers are added, because refreshFormState
     * reads it.
     */
    private View emailTick;
    private View signInButton;
    private TextView registerButton;
    private TextView errorText;

    /**
     * Flipped by the eye icon; true removes the password transformation and false restores it.
     */
    private boolean passwordVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signin_inputs);

        emailEditText = (EditText) ViewUtils.findView(this, R.id.emailEditText);
        passwordEditText = (EditText) ViewUtils.findView(this, R.id.passwordEditText);
        signInButton = ViewUtils.findView(this, R.id.signInButton);
        registerButton = (TextView) ViewUtils.findView(this, R.id.registerButton);
        errorText = (TextView) ViewUtils.findView(this, R.id.errorText);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    signIn();
                    return true;
                }
                return false;
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("onRegister()");

                Intent intent = new Intent(SignInInputsActivity.this, SelectFirstCourseActivity.class);

                TaskStackBuilder ab = TaskStackBuilder.create(SignInInputsActivity.this);
                // addParentStack puts SelectFirstCourseActivity's declared parents under it.
                // finishAffinity runs first so the sign-in screens are gone before the new stack
                // starts.
                ab.addParentStack(SelectFirstCourseActivity.class);
                ab.addNextIntent(intent);
                finishAffinity();
                ab.startActivities();
            }
        });

        // Prefills the last email stored by signIn and puts the cursor at its end.
        String email = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_EMAIL");
        if (!TextUtils.isEmpty(email)) {
            emailEditText.setText(email);
            emailEditText.setSelection(email.length());
        }

        emailTick = ViewUtils.findView(this, R.id.emailTick);

        final ImageView passwordShow = (ImageView) ViewUtils.findView(this, R.id.passwordShow);
        passwordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                logger.debug("onShowPassword(): " + passwordVisible);

                // The selection is saved before the transformation method changes and restored
                // afterwards, so toggling visibility keeps the cursor where it was.
                int cursorPosStart = passwordEditText.getSelectionStart();
                int cursorPosEnd = passwordEditText.getSelectionEnd();

                if (passwordVisible) {
                    // A null transformation shows the password as plain text.
                    passwordEditText.setTransformationMethod(null);
                    passwordShow.setImageResource(R.drawable.ic_password_view_paper);
                } else {
                    passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
                    passwordShow.setImageResource(R.drawable.ic_password_hide_paper);
                }

                passwordEditText.setSelection(cursorPosStart, cursorPosEnd);
            }
        });

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshFormState();
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshFormState();
            }
        });

        // The watchers were attached after the prefill, so this call sets the tick and button for
        // the initial text.
        refreshFormState();

        TextView forgotPassword = (TextView) ViewUtils.findView(this, R.id.forgotPsw);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("onForgotPassword()");
                Intent intent = new Intent(SignInInputsActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected boolean isNavigationEnabled() {
        return true;
    }

    private void refreshFormState() {
        // Any edit hides the error and register link left by a failed attempt.
        errorText.setVisibility(View.GONE);
        registerButton.setVisibility(View.GONE);

        // The tick needs a valid email. The button only needs both fields non-empty, because
        // validity is checked again in signIn.
        if (emailEditText.length() > 0 && ViewUtils.isValidEmail(emailEditText.getText().toString())) {
            emailTick.setVisibility(View.VISIBLE);
        } else {
            emailTick.setVisibility(View.GONE);
        }

        boolean enabled = emailEditText.length() > 0 && passwordEditText.length() > 0;
        signInButton.setEnabled(enabled);
    }

    private void signIn() {
        logger.debug("signIn()");

        // The email is lowercased in the root locale. The same value is validated, stored and
        // passed to hashPassword, so changing this normalisation changes the hash sent.
        String email = emailEditText.getText().toString().toLowerCase(Locale.ROOT);
        // The password is used exactly as typed; only the email is normalised.
        String password = passwordEditText.getText().toString();

        // The lowercased value is validated, so the error shows even when the tick was visible for
        // the raw text only if lowercasing changed validity.
        if (!ViewUtils.isValidEmail(email)) {
            emailEditText.requestFocus();
            emailEditText.setError(getString(R.string.login_failed_input_incorrect_email));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            passwordEditText.requestFocus();
            passwordEditText.setError(getString(R.string.login_failed_input_incorrect_password));
            return;
        }

        // The email is stored before the request, so even a failed attempt keeps it as the next
        // prefill.
        PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_EMAIL", email);

        showProgress(true);

        // Nothing is returned here; the result arrives in onSignInResult, which hides the progress
        // indicator again.
        AccountService.getInstance().signIn(email, CredentialUtils.hashPassword(email, password));
    }

    @Override
    public void onSignInResult(String message) {
        super.onSignInResult(message);

        // The keyboard is hidden for both outcomes, before progress is cleared.
        ThemeUtils.setKeyboardVisible(this, false, emailEditText, null);

        logger.debug("onSignInResult()");
        showProgress(false);

        // An empty or null message means success; any other text is a failure reason shown in
        // errorText.
        if (TextUtils.isEmpty(message)) {
            Intent intent = new Intent(SignInInputsActivity.this, SelvotraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);

            this.finishAffinity();
        } else {
            errorText.setText(message);
            errorText.setVisibility(View.VISIBLE);
            // The button stays disabled after a failure until the next edit calls refreshFormState
            // and re-enables it.
            signInButton.setEnabled(false);

            // The register link appears only when the message equals the localized
            // invalid-password string exactly; any other failure text leaves it hidden.
            if (message.equals(getString(R.string.login_failed_invalid_password))) {
                registerButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }
}
