/*
 * Changes the account password using three fields: current, new and confirmation. The submit
 * button is shown only while all three are non-empty, and each edit hides any error. A shared
 * toggle masks or reveals all three fields at once. Submitting first checks locally that the new
 * passwords match. It then sends the current and new passwords, each hashed with the account
 * email, to AccountService, and onChangePasswordResult closes the screen on success or shows the
 * returned error.
 */
package io.selvotra.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.selvotra.android.R;
import io.selvotra.android.api.AccountService;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.utils.CredentialUtils;
import io.selvotra.android.utils.ViewUtils;

public class ChangePasswordActivity extends BaseActivity {
    private EditText currentPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView submitButton;
    private ImageView showPasswordIcon0;
    private ImageView showPasswordIcon1;
    private ImageView showPasswordIcon2;
    private TextView errorText;

    /**
     * One flag serves all three fields and starts masked; any of the three icons toggles it.
     */
    private boolean passwordVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        this.currentPasswordEdit = (EditText) ViewUtils.findView(this, R.id.passwordEditText0);
        this.newPasswordEdit = (EditText) ViewUtils.findView(this, R.id.passwordEditText1);
        this.confirmPasswordEdit = (EditText) ViewUtils.findView(this, R.id.passwordEditText2);
        this.submitButton = (TextView) ViewUtils.findView(this, R.id.submitButton);
        this.errorText = (TextView) ViewUtils.findView(this, R.id.errorText);

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // One watcher serves all three fields, so any change rechecks the submit state.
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
        this.currentPasswordEdit.addTextChangedListener(watcher);
        this.newPasswordEdit.addTextChangedListener(watcher);
        this.confirmPasswordEdit.addTextChangedListener(watcher);

        showPasswordIcon0 = (ImageView) ViewUtils.findView(this, R.id.passwordShow0);
        showPasswordIcon1 = (ImageView) ViewUtils.findView(this, R.id.passwordShow1);
        showPasswordIcon2 = (ImageView) ViewUtils.findView(this, R.id.passwordShow2);
        View.OnClickListener pwVisListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordVisible = !passwordVisible;
                log.info("onShowPassword(): " + passwordVisible);

                // Selections are saved before the transformation change and restored after it, so
                // the cursor or selected text stays in place when masking is toggled.
                int selStart0 = currentPasswordEdit.getSelectionStart();
                int selEnd0 = currentPasswordEdit.getSelectionEnd();
                int selStart1 = newPasswordEdit.getSelectionStart();
                int selEnd1 = newPasswordEdit.getSelectionEnd();
                int selStart2 = confirmPasswordEdit.getSelectionStart();
                int selEnd2 = confirmPasswordEdit.getSelectionEnd();

                if (passwordVisible) {
                    // A null transformation shows plain text; the else branch puts a new
                    // PasswordTransformationMethod back on each field.
                    currentPasswordEdit.setTransformationMethod(null);
                    newPasswordEdit.setTransformationMethod(null);
                    confirmPasswordEdit.setTransformationMethod(null);
                    showPasswordIcon0.setImageResource(R.drawable.ic_password_view_paper);
                    showPasswordIcon1.setImageResource(R.drawable.ic_password_view_paper);
                    showPasswordIcon2.setImageResource(R.drawable.ic_password_view_paper);
                } else {
                    currentPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
                    newPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
                    confirmPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
                    showPasswordIcon0.setImageResource(R.drawable.ic_password_hide_paper);
                    showPasswordIcon1.setImageResource(R.drawable.ic_password_hide_paper);
                    showPasswordIcon2.setImageResource(R.drawable.ic_password_hide_paper);
                }

                currentPasswordEdit.setSelection(selStart0, selEnd0);
                newPasswordEdit.setSelection(selStart1, selEnd1);
                confirmPasswordEdit.setSelection(selStart2, selEnd2);
            }
        };
        showPasswordIcon0.setOnClickListener(pwVisListener);
        showPasswordIcon1.setOnClickListener(pwVisListener);
        showPasswordIcon2.setOnClickListener(pwVisListener);

        // Runs once at start so the submit button is hidden while the fields are empty.
        updateSubmitState();
    }

    /**
     * Hides the error on every call and shows submit only when each field has at least one
     * character; any field of length 0 keeps it hidden.
     */
    private void updateSubmitState() {
        errorText.setVisibility(View.GONE);
        boolean enabled = true;
        if (this.currentPasswordEdit.length() <= 0) {
            enabled = false;
        }
        if (this.newPasswordEdit.length() <= 0) {
            enabled = false;
        }
        if (this.confirmPasswordEdit.length() <= 0) {
            enabled = false;
        }
        submitButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void submit() {
        log.info("onSubmit()");

        String cp = this.currentPasswordEdit.getText().toString();
        String np = this.newPasswordEdit.getText().toString();
        String np2 = this.confirmPasswordEdit.getText().toString();

        // A mismatch is caught here without a request: submit is hidden so the error takes its
        // place until the next edit calls updateSubmitState.
        if (!TextUtils.equals(np, np2)) {
            errorText.setText(R.string.change_password_failed_passwords_dont_match);
            submitButton.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        } else {
            // Loading stays on until onChangePasswordResult clears it.
            showLoading(true);
            // Both passwords are hashed with the same account email before sending; the plain text
            // is not passed to AccountService.
            AccountService.getInstance().changePassword(CredentialUtils.hashPassword(DataManager.getInstance().getEmail(), cp), CredentialUtils.hashPassword(DataManager.getInstance().getEmail(), np));
        }
    }

    @Override
    public void onChangePasswordResult(String error) {
        super.onChangePasswordResult(error);

        showLoading(false);

        // An empty or null error means success: a toast is shown, then the screen closes.
        if (TextUtils.isEmpty(error)) {
            log.info("change password success");
            Toast.makeText(this, R.string.change_password_success, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            log.info("change password failed: " + error);

            // The error text from the result is shown as is, and submit stays hidden until the
            // next edit.
            submitButton.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(error);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button just finishes this screen.
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isUpNavigationEnabled() {
        return true;
    }
}
