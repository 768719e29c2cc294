/*
 * Collects an email and password for a new account and passes them to the host registration
 * activity. One shared text watcher on both fields calls updateRegisterButton. That method
 * controls the email check icon, the title text that shows while the password is too short, and
 * whether the register button is enabled. The button calls register, which revalidates and then
 * calls saveCredentials. The password icon toggles masking, with passwordVisible recording the
 * current state.
 */
package app.login;

import app.databinding2.EditorScrollBinding;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.res.StringIds;

import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.registration.activity.RegistrationActivity;

import app.util.UiUtils;

import app.analytics2.MixpanelAnalytics;
import app.analytics2.Analytics;

public class SignUpByEmailFragment extends BaseRegistrationFragment<RegistrationActivity> {

    private EditorScrollBinding binding;

    private boolean passwordVisible = false;

    @Override
    public int getTitleResId() {
        return StringIds.signUpByEmailTitle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = EditorScrollBinding.inflate(inflater);

        // Sets the initial state before any watcher exists, so an empty form starts with the
        // button disabled.
        updateRegisterButton();

        binding.replaceButton.setOnClickListener(this::onTogglePasswordClicked);
        binding.replaceButton.setImageDrawable(UiUtils.getStatusIcon(activity, false));

        // A single instance is shared by both fields, since either change needs the same full
        // recheck.
        TextWatcher afterChangedWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        };

        binding.searchInput.addTextChangedListener(afterChangedWatcher);

        binding.replaceInput.addTextChangedListener(afterChangedWatcher);

        binding.subtitleText.setOnClickListener(this::onRegisterClicked);

        binding.searchInput.requestFocus();

        // Show keyboard
        binding.searchInput.post(this::showKeyboard);

        return binding.getRoot();
    }

    private void onTogglePasswordClicked(View v) {
        passwordVisible = !passwordVisible;

        logger.log("onShowPassword(): " + passwordVisible);

        // The selection is saved before the transformation change and restored afterwards, so the
        // cursor keeps its position.
        int start = binding.replaceInput.getSelectionStart();
        int end = binding.replaceInput.getSelectionEnd();

        if (passwordVisible) {
            binding.replaceInput.setTransformationMethod(null);
            binding.replaceButton.setImageDrawable(UiUtils.getStatusIcon(activity, true));
        } else {
            binding.replaceInput.setTransformationMethod(new PasswordTransformationMethod());
            binding.replaceButton.setImageDrawable(UiUtils.getStatusIcon(activity, false));
        }

        binding.replaceInput.setSelection(start, end);
    }

    private void showKeyboard() {
        UiUtils.toggleKeyboard(activity, true, binding.searchInput, null);
    }

    private void updateRegisterButton() {
        if (binding.searchInput.length() > 0 && AppUtils.isValidEmail(binding.searchInput.getText().toString())) {
            binding.clearButton.setVisibility(View.VISIBLE);
        } else {
            binding.clearButton.setVisibility(View.GONE);
        }

        // Uses 8 characters as the threshold, the same one that gates canRegister below.
        if (binding.replaceInput.length() >= 8) {
            binding.titleText.setVisibility(View.GONE);
        } else {
            binding.titleText.setVisibility(View.VISIBLE);
        }

        boolean canRegister = binding.searchInput.length() > 0
                && binding.replaceInput.length() >= 8
                && AppUtils.isValidEmail(binding.searchInput.getText().toString());

        binding.subtitleText.setEnabled(canRegister);
    }

    private void onRegisterClicked(View v) {
        register();
    }

    /**
     * The email is passed as typed, without lowercasing. Each failed check focuses the field, sets
     * an error and returns before anything is sent.
     */
    private void register() {
        logger.log("register()");

        String email = binding.searchInput.getText().toString();
        String password = binding.replaceInput.getText().toString();

        if (!AppUtils.isValidEmail(email)) {
            binding.searchInput.requestFocus();
            binding.searchInput.setError(getString(StringIds.invalidEmailError));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            binding.replaceInput.requestFocus();
            binding.replaceInput.setError(getString(StringIds.emptyPasswordError));
            return;
        }

        // Disabled before handing off the credentials, so repeated taps send nothing more. The
        // next edit in either field runs updateRegisterButton again, which re-enables the button
        // if the inputs still qualify.
        binding.subtitleText.setEnabled(false);

        getRegistrationActivity().saveCredentials(email, password);

        Analytics.trackEvent("signup", "click", "email-entered", true);

        MixpanelAnalytics.trackScreen("Signup By Email Clicked", "Sign Up By Email", null);
    }

    @Override
    public String getScreenName() {
        return "Sign Up By Email";
    }
}
