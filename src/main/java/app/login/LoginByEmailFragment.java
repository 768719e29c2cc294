/*
 * Collects an email and password and passes them to the hosting login activity. onCreateView wires
 * the text watchers on both fields to updateSignInButton, the keyboard's Done action and the
 * bottom button to signIn, and the password icon to onTogglePasswordClicked. passwordVisible
 * records which transformation and icon are currently applied. signIn validates the email,
 * lowercases it and stores it under the same preference key that onCreateView reads, so the next
 * visit prefills the last address used. The middle text opens the password reset screen.
 */
package app.login;

import app.databinding2.ScrollEditFormBinding;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res.StringIds;

import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.registration.activity.LoginActivity;
import io.selvotra.android.registration.activity.ResetPasswordActivity;

import java.util.Locale;

import app.util.UiUtils;

import app.analytics2.MixpanelAnalytics;
import app.analytics2.Analytics;

public class LoginByEmailFragment extends BaseRegistrationFragment<LoginActivity> {

    private ScrollEditFormBinding binding;

    /**
     * Starts false to match the masked field and the "hidden" icon set in onCreateView.
     */
    private boolean passwordVisible = false;

    private void onSignInClicked(View v) {
        signIn();
    }

    @Override
    public int getTitleResId() {
        return StringIds.loginByEmailTitle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ScrollEditFormBinding.inflate(inflater);

        binding.bottomText.setOnClickListener(this::onSignInClicked);

        binding.secondInput.setOnEditorActionListener(this::onEditorAction);

        // A stored email is the fallback. An email passed in the arguments replaces it, even when
        // the passed value is null or empty.
        String email = PreferenceStore.getInstance().getString2("io.selvotra.android.data.PS.KEY_EMAIL");

        if (getArguments() != null && getArguments().containsKey("io.selvotra.android.registration.activity.SignInInputsActivity.EXTRA_EMAIL")) {
            email = getArguments().getString("io.selvotra.android.registration.activity.SignInInputsActivity.EXTRA_EMAIL");
        }

        if (!TextUtils.isEmpty(email)) {
            binding.firstInput.setText(email);
            binding.secondInput.requestFocus();
        } else {
            binding.firstInput.requestFocus();
        }

        binding.secondIcon.setOnClickListener(this::onTogglePasswordClicked);
        binding.secondIcon.setImageDrawable(UiUtils.getStatusIcon(activity, false));

        binding.firstInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSignInButton();
            }
        });

        binding.secondInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSignInButton();
            }
        });

        // Runs once before any typing, so the button state matches prefilled text.
        updateSignInButton();

        binding.middleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.log("onForgotPassword()");

                Intent intent = new Intent(activity, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        // Posted so the keyboard request runs after the view has been attached. It always targets
        // the email field.
        binding.firstInput.post(new Runnable() {
            @Override
            public void run() {
                UiUtils.toggleKeyboard(activity, true, binding.firstInput, null);
            }
        });

        return binding.getRoot();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done triggers sign in. Returning false for other actions leaves them to the default
        // editor handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            signIn();
            return true;
        }

        return false;
    }

    /**
     * The check icon needs a valid email. The button only needs both fields non-empty, because
     * signIn re-checks the email.
     */
    private void updateSignInButton() {
        if (binding.firstInput.length() > 0 && AppUtils.isValidEmail(binding.firstInput.getText().toString())) {
            binding.firstIcon.setVisibility(View.VISIBLE);
        } else {
            binding.firstIcon.setVisibility(View.GONE);
        }

        boolean canSignIn = binding.firstInput.length() > 0 && binding.secondInput.length() > 0;
        binding.bottomText.setEnabled(canSignIn);
    }

    /**
     * Flips between plain and masked password text and swaps the icon to match.
     */
    private void onTogglePasswordClicked(View v) {
        passwordVisible = !passwordVisible;

        logger.log("onShowPassword(): " + passwordVisible);

        // The selection is saved here because changing the transformation method can move the
        // cursor. It is restored at the end.
        int start = binding.secondInput.getSelectionStart();
        int end = binding.secondInput.getSelectionEnd();

        if (passwordVisible) {
            binding.secondInput.setTransformationMethod(null);

            binding.secondIcon.setImageDrawable(UiUtils.getStatusIcon(activity, true));
        } else {
            binding.secondInput.setTransformationMethod(new PasswordTransformationMethod());
            binding.secondIcon.setImageDrawable(UiUtils.getStatusIcon(activity, false));
        }

        binding.secondInput.setSelection(start, end);
    }

    /**
     * Validates in a fixed order: a bad email stops before the password is checked. Each failure
     * focuses the offending field and shows an error. It sends nothing.
     */
    private void signIn() {
        logger.log("signIn()");

        String email = binding.firstInput.getText().toString().toLowerCase(Locale.ROOT);
        String password = binding.secondInput.getText().toString();

        if (!AppUtils.isValidEmail(email)) {
            binding.firstInput.requestFocus();
            binding.firstInput.setError(getString(StringIds.invalidEmailError));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            binding.secondInput.requestFocus();
            binding.secondInput.setError(getString(StringIds.emptyPasswordError));
            return;
        }

        // Stored only after both checks pass, so a rejected address never replaces the saved one.
        PreferenceStore.getInstance().putString2("io.selvotra.android.data.PS.KEY_EMAIL", email);

        getRegistrationActivity().sendCredentials(email, password);

        // Analytics fire after the credentials are handed off, whatever the outcome of that
        // request.
        Analytics.trackEvent("login", "click", "email-entered", true);

        MixpanelAnalytics.trackScreen("Login By Email Clicked", getScreenName(), null);
    }

    @Override
    public String getScreenName() {
        return "Login by Email";
    }
}
