/*
 * Collects a new password after the user opens a reset link. The link's query supplies the address
 * ("user") and the reset hash ("hash"), and the activity finishes when either is missing. Both
 * password fields must be non-empty for the submit button to show, and they must match on submit.
 * The password is then hashed together with the address through CredentialUtils and sent with the
 * reset hash. A successful reset stores the address and signs in, and onSignInResult2 routes to
 * the main screen or, when sign-in fails, to the sign-in screen.
 */
package io.selvotra.android.activity;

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

import io.selvotra.android.R;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.network.AccountService;
import io.selvotra.android.utils.CredentialUtils;
import io.selvotra.android.utils.ViewUtils;

public class ResetPasswordInputsActivity extends BaseActivity {
    private TextView submitButton;
    private EditText passwordField1;
    private EditText passwordField2;
    private TextView errorText;
    private ImageView passwordShow1;
    private ImageView passwordShow2;

    /**
     * Shared by both fields: one click on either eye icon shows or hides both passwords together.
     */
    private boolean passwordVisible = false;
    private String email;
    private String hash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password_inputs);

        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                // the query holds the reset hash, keep it out of the log
                log.debug("open uri: " + uri.buildUpon().clearQuery().build().toString());
                // getQueryParameter returns the decoded value, or null when the parameter is
                // absent, which the emptiness check below catches.
                this.email = uri.getQueryParameter("user");
                this.hash = uri.getQueryParameter("hash");
            }
        }

        log.debug("email: " + email);
        // Only whether a hash exists is logged, never its value.
        log.debug("hash present: " + !TextUtils.isEmpty(hash));

        if (TextUtils.isEmpty(this.email) || TextUtils.isEmpty(this.hash)) {
            log.debug("email or hash missing");
            finish();
        }

        passwordField1 = ViewUtils.findView(this, R.id.passwordEditText1);
        passwordField2 = ViewUtils.findView(this, R.id.passwordEditText2);
        submitButton = ViewUtils.findView(this, R.id.submitButton);
        errorText = ViewUtils.findView(this, R.id.errorText);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });

        // One watcher serves both fields, because the submit state depends on both of them.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };

        passwordField1.addTextChangedListener(watcher);
        passwordField2.addTextChangedListener(watcher);

        passwordShow1 = ViewUtils.findView(this, R.id.passwordShow1);
        passwordShow2 = ViewUtils.findView(this, R.id.passwordShow2);

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                log.debug("onShowPassword(): " + passwordVisible);

                // Selections are saved before the transformation changes and restored after it, so
                // the cursor stays where it was while toggling.
                int selectionStart = passwordField1.getSelectionStart();
                int selectionEnd = passwordField1.getSelectionEnd();

                int selectionStart2 = passwordField2.getSelectionStart();
                int selectionEnd2 = passwordField2.getSelectionEnd();

                // A null transformation shows plain text; the icons of both fields swap to match
                // the new state.
                if (passwordVisible) {
                    passwordField1.setTransformationMethod(null);
                    passwordField2.setTransformationMethod(null);
                    passwordShow1.setImageResource(R.drawable.ic_password_view_paper);
                    passwordShow2.setImageResource(R.drawable.ic_password_view_paper);
                } else {
                    passwordField1.setTransformationMethod(new PasswordTransformationMethod());
                    passwordField2.setTransformationMethod(new PasswordTransformationMethod());
                    passwordShow1.setImageResource(R.drawable.ic_password_hide_paper);
                    passwordShow2.setImageResource(R.drawable.ic_password_hide_paper);
                }

                passwordField1.setSelection(selectionStart, selectionEnd);
                passwordField2.setSelection(selectionStart2, selectionEnd2);
            }
        };

        passwordShow1.setOnClickListener(l);
        passwordShow2.setOnClickListener(l);

        updateSubmitState();
    }

    private void updateSubmitState() {
        // hide the error message when user starts typing again
        errorText.setVisibility(View.GONE);

        boolean en;
        // Only emptiness is checked here; matching is left to submitNewPassword. Example: "abc"
        // and "ab" show the button, and the mismatch is reported on click.
        en = passwordField1.length() > 0 && passwordField2.length() > 0;

        submitButton.setVisibility(en ? View.VISIBLE : View.GONE);
    }

    private void submitNewPassword() {
        log.debug("onSubmit()");

        String pw1 = passwordField1.getText().toString();
        String pw2 = passwordField2.getText().toString();

        // TextUtils.equals compares contents; on a mismatch the button hides until the next edit,
        // when updateSubmitState hides the error and shows the button again.
        if (!TextUtils.equals(pw1, pw2)) {
            errorText.setText(R.string.change_password_failed_passwords_dont_match);
            submitButton.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            return;
        }

        setLoading(true);

        // The value sent is derived from the address and the typed password, not the raw text;
        // loading stays on until a result callback arrives.
        AccountService.getInstance().setNewPassword(email, hash, CredentialUtils.hashPassword(email, pw1));
    }

    @Override
    public void onPasswordResetResult(String email, String password, String error) {
        super.onPasswordResetResult(email, password, error);

        // On success loading stays on through sign-in and is cleared only in onSignInResult2;
        // signIn uses the password this callback received.
        if(TextUtils.isEmpty(error)) {
            log.debug("reset password success");

            // update the email that we store
            PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_EMAIL", email);

            // sign in
            AccountService.getInstance().signIn(email, password);

        } else {
            // Only the failure path clears loading here, since the success path goes on to sign
            // in.
            setLoading(false);
            log.debug("reset password failed: " + error);

            submitButton.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);

            errorText.setText(error);
        }
    }

    @Override
    public void onSignInResult2(String error) {
        super.onSignInResult2(error);
        log.debug("onSignInResult()");

        setLoading(false);

        Toast.makeText(this, R.string.change_password_success, Toast.LENGTH_SHORT).show();

        // On success the main screen opens and finishAffinity closes this activity and those below
        // it in the task, so back does not return to the reset flow; on failure the user is sent
        // to the sign-in screen.
        if(TextUtils.isEmpty(error)) {
            Intent main = new Intent(this, SelvotraActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(main);
            finishAffinity();

        } else {
            Intent login = new Intent(this, SignInInputsActivity.class);
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(login);
            finish();
        }

    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }
}
