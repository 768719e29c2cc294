/*
 * Lets a signed-in user change their password. Three fields share one TextWatcher, which shows the
 * submit control only when all three are filled. On submit the new and confirm texts must match;
 * then the current and new passwords are hashed with the account email and the change-password
 * call is built. A progress dialog opens, and cancelling it cancels that call. onPasswordChanged
 * closes the dialog and either finishes with a success toast or shows the returned message. One
 * passwordVisible flag drives all three fields and their eye icons together.
 */
package io.selvotra.android.base.activity;

import retrofit2.Call;
import api.account.SyncChangesResponse;
import common.IdRes;
import common.LayoutRes;
import common.StringIds;
import app.dialog.ProgressDialog;
import network.AccountRepository;
import app.resources.DrawableIds;
import app.util.HashUtils;
import app.util.UiUtils;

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

import io.selvotra.android.business.data.AccountManager;

/**
 * Password change screen with current, new and confirm fields; the server result comes back
 * through onPasswordChanged.
 */
public class ChangePasswordActivity extends BaseActivity {
    private EditText currentPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private TextView submitButton;
    /**
     * Shared by all three toggles, so a tap on any eye icon flips every field at once and the
     * fields never disagree about masking.
     */
    private boolean passwordVisible = false;
    private ImageView currentToggle;
    private ImageView newToggle;
    private ImageView confirmToggle;
    private TextView errorText;

    /**
     * Runs after every edit in any of the three fields, so a stale error clears as soon as the
     * user types. The button appears only when current, new and confirm each hold at least one
     * character; for example, an empty confirm field keeps it hidden.
     */
    private void updateSubmitVisibility() {
        errorText.setVisibility(View.GONE);
        boolean visible = false;
        if (currentPassword.length() > 0 &&
                newPassword.length() > 0 &&
                confirmPassword.length() > 0) {
            visible = true;
        }

        submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void submit() {
        log.debug("onSubmit()");

        String current = currentPassword.getText().toString();
        String s = newPassword.getText().toString();

        // A mismatch stops here, before any hashing or request is built. The submit control is
        // hidden and stays hidden until the next edit runs updateSubmitVisibility again.
        if (!TextUtils.equals(s, confirmPassword.getText().toString())) {
            errorText.setText(StringIds.passwordsDoNotMatch);
            submitButton.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            return;
        }

        // hash both passwords and make the change password call
        final Call<SyncChangesResponse> call = AccountRepository.getInstance().changePassword(HashUtils.hashWithRealm(AccountManager.getInstance().getAccount().email, current), HashUtils.hashWithRealm(AccountManager.getInstance().getAccount().email, s));
        // Dismissing the dialog cancels the Call captured above; the listener does nothing else.
        showProgressDialog(new ProgressDialog.ProgressListener() {
            @Override
            public void onCancelled() {
                call.cancel();
            }
        });
    }

    @Override
    public void onPasswordChanged(String message) {
        // An empty or null message means success: a toast is shown and the screen closes. Any
        // other text is shown in place of the hidden submit control. The dialog opened in submit
        // is hidden in both cases.
        super.onPasswordChanged(message);
        hideProgressDialog();

        if (TextUtils.isEmpty(message)) {
            log.debug("change password success");
            Toast.makeText(this, StringIds.successMessage, Toast.LENGTH_SHORT).show();

            finish();
        } else {
            log.debug("change password failed: " + message);
            submitButton.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(message);
        }
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.changePassword);

        currentPassword = UiUtils.findActivityView(this, IdRes.currentPasswordField);
        newPassword = UiUtils.findActivityView(this, IdRes.newPasswordField);
        confirmPassword = UiUtils.findActivityView(this, IdRes.confirmPasswordField);
        submitButton = UiUtils.findActivityView(this, IdRes.submitButton);
        errorText = UiUtils.findActivityView(this, IdRes.errorText);

        // submit click
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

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

        currentPassword.addTextChangedListener(watcher);
        newPassword.addTextChangedListener(watcher);
        confirmPassword.addTextChangedListener(watcher);

        currentToggle = UiUtils.findActivityView(this, IdRes.currentToggle);
        newToggle = UiUtils.findActivityView(this, IdRes.newToggle);
        confirmToggle = UiUtils.findActivityView(this, IdRes.confirmToggle);

        View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;

                log.debug("onShowPassword(): " + passwordVisible);

                // Selections are read before the transformation method changes and written back
                // afterwards, so each field keeps its caret or selected range across the switch.
                int cStart = currentPassword.getSelectionStart();
                int cEnd = currentPassword.getSelectionEnd();

                int nStart = newPassword.getSelectionStart();
                int nEnd = newPassword.getSelectionEnd();

                int coStart = confirmPassword.getSelectionStart();
                int coEnd = confirmPassword.getSelectionEnd();

                if (passwordVisible) {
                    // A null transformation shows plain text and a new
                    // PasswordTransformationMethod masks it again. While the text is visible, the
                    // icon switches to the hide image.
                    currentPassword.setTransformationMethod(null);
                    newPassword.setTransformationMethod(null);
                    confirmPassword.setTransformationMethod(null);
                    currentToggle.setImageResource(DrawableIds.hidePasswordIcon);
                    newToggle.setImageResource(DrawableIds.hidePasswordIcon);
                    confirmToggle.setImageResource(DrawableIds.hidePasswordIcon);
                } else {
                    currentPassword.setTransformationMethod(new PasswordTransformationMethod());
                    newPassword.setTransformationMethod(new PasswordTransformationMethod());
                    confirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                    currentToggle.setImageResource(DrawableIds.showPasswordIcon);
                    newToggle.setImageResource(DrawableIds.showPasswordIcon);
                    confirmToggle.setImageResource(DrawableIds.showPasswordIcon);
                }

                currentPassword.setSelection(cStart, cEnd);
                newPassword.setSelection(nStart, nEnd);
                confirmPassword.setSelection(coStart, coEnd);
            }
        };

        currentToggle.setOnClickListener(toggleListener);
        newToggle.setOnClickListener(toggleListener);
        confirmToggle.setOnClickListener(toggleListener);

        // setContentView leaves the fields as laid out, so this first pass sets the initial button
        // and error-label state before any edit happens.
        updateSubmitVisibility();
    }
}
