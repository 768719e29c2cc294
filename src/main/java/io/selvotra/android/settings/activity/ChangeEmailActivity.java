/*
 * Lets the signed-in user change their account email from a form prefilled with the current
 * address. The save button stays disabled until the entered address differs from the current one
 * and is a valid email. When the account permits email sign-in, a password must also be typed.
 * Saving sends a change request with both addresses hashed with the password and shows a
 * cancellable progress dialog. onEmailChanged later closes the dialog, re-enables the button, and
 * either leaves the screen or shows the matching error.
 */
package io.selvotra.android.settings.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import network.AccountRepository;
import app.model.UserAuthentication;
import app.data.AnnotatedDbHelper;
import app.data.User;
import app.dialog.ProgressDialog;
import app.model.StringIds;
import retrofit2.Call;
import app.resources.DrawableIds;
import app.ui.binding2.ChangeEmailBinding;
import app.util.HashUtils;
import app.util.UiUtils;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.utils.AppUtils;

import java.util.HashMap;

public class ChangeEmailActivity extends BaseActivity {

    private ChangeEmailBinding binding;

    /**
     * Toggled by the show-password button. It starts false, matching the default masked input.
     */
    private boolean passwordVisible = false;

    //region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChangeEmailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // prefill email in edittext field
        final String currentEmail = AccountManager.getInstance().getAccountId();
        if (currentEmail != null) {
            binding.emailInput.setText(currentEmail);
            // Puts the cursor after the prefilled address so the user edits from the end.
            binding.emailInput.setSelection(binding.emailInput.getText().length());
        }

        binding.showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // save visibility setting
                passwordVisible = !passwordVisible;
                log.debug("onShowPassword(): " + passwordVisible);

                // save cursor position
                int start = binding.passwordInput.getSelectionStart();
                int end = binding.passwordInput.getSelectionEnd();

                if (passwordVisible) {
                    binding.passwordInput.setTransformationMethod(null);
                    binding.showPasswordButton.setImageResource(DrawableIds.passwordVisibleIcon);
                } else {
                    binding.passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                    binding.showPasswordButton.setImageResource(DrawableIds.passwordHiddenIcon);
                }

                // restore cursor position
                binding.passwordInput.setSelection(start, end);
            }
        });

        // Defaults to true, so users with no stored authentication data are treated as password
        // users.
        boolean passwordChangeable = true;

        User user = AccountManager.getInstance().getAccount();

        // check if user has authentication data
        if (user != null && !TextUtils.isEmpty(user.authentication)) {
            UserAuthentication authentication = AnnotatedDbHelper.fromJson(user.authentication, UserAuthentication.class);

            // check if email sign in is allowed
            passwordChangeable = AppUtils.isEmailSignInAllowed(authentication.getProviders());
        }

        if (!passwordChangeable) {
            // user cannot change password
            binding.passwordLayout.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the info's space in the layout.
            binding.passwordInfo.setVisibility(View.INVISIBLE);
        }

        // Effectively-final copy of passwordChangeable, so the anonymous listeners below can
        // capture it.
        final boolean hashing = passwordChangeable;

        binding.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newEmail = binding.emailInput.getText().toString();
                String password = binding.passwordInput.getText().toString();

                // Nothing is sent for an empty or unchanged address, even if the button was
                // somehow enabled.
                if (!TextUtils.isEmpty(newEmail) && !TextUtils.equals(newEmail, currentEmail)) {
                    String oldEmailHash = null;
                    String newEmailHash = null;

                    // Without a password-capable account both hashes stay null and only the new
                    // address is sent.
                    if (hashing) {
                        // Each address is combined with the same typed password.
                        oldEmailHash = HashUtils.hashWithRealm(currentEmail, password);
                        newEmailHash = HashUtils.hashWithRealm(newEmail, password);
                    }

                    Call<?> call = AccountRepository.getInstance().changeEmail(newEmail, oldEmailHash, newEmailHash);

                    // The button is re-enabled in onEmailChanged when the request reports back.
                    binding.saveButton.setEnabled(false);
                    // Cancelling the dialog cancels the pending request call.
                    showProgressDialogWithDelay(new ProgressDialog.ProgressListener() {
                        @Override
                        public void onCancelled() {
                            call.cancel();
                        }
                    });

                    // Clear errors from the previous attempt. onEmailChanged shows the one that
                    // matches the new response.
                    binding.authenticationError.setVisibility(View.GONE);
                    binding.emailInUseError.setVisibility(View.GONE);
                }
            }
        });


        // update the save button state when user has typed something into the fields

        TextWatcher w = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluated after every edit of either field, since both fields feed the button
                // state.
                updateSaveButton(currentEmail, hashing);
            }
        };

        binding.emailInput.addTextChangedListener(w);
        binding.passwordInput.addTextChangedListener(w);

        // Sets the initial button state for the prefilled text before the user types anything.
        updateSaveButton(currentEmail, passwordChangeable);
    }

    @Override
    public void onEmailChanged(String message) {
        // A null message means success. The two known error codes each show their own error view,
        // and any other message only re-enables the button.
        super.onEmailChanged(message);

        hideProgressDialog();

        binding.saveButton.setEnabled(true);

        if (message == null) {
            HashMap<String, String> d = new HashMap<>();
            // The toast shows the account's email as stored after the change, read back from
            // AccountManager.
            d.put("email", AccountManager.getInstance().getAccount().email);
            UiUtils.showToast(this, DrawableIds.toastIcon, StringIds.emailChangedMessage, d);

            // exit this screen
            finish();
        } else if (message.equals("error-authentication")) {
            binding.authenticationError.setVisibility(View.VISIBLE);
        } else if (message.equals("error-email-in-use")) {
            binding.emailInUseError.setVisibility(View.VISIBLE);
        }
    }

    //endregion

    //region Private actions

    private void updateSaveButton(String currentEmail, boolean includePassword) {
        boolean enabled = binding.emailInput.getText().length() != 0 && !binding.emailInput.getText().toString().equals(currentEmail);
        enabled = enabled && AppUtils.isValidEmail(binding.emailInput.getText().toString());

        if (includePassword) {
            enabled = enabled && binding.passwordInput.getText().length() != 0;
        }

        binding.saveButton.setEnabled(enabled);
    }

    //endregion

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }
}
