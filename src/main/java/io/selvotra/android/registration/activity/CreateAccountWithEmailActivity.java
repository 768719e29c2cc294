/*
 * Collects an email and password, enables the create-account button only while the email passes
 * AppUtils.isValidEmail and the password has at least 8 characters, and hands the sign-up to a
 * LoginFragment attached without a view. onCreate attaches that fragment (or finds it again by tag
 * after recreation), wires the show-password toggle, the text watchers and the button, and focuses
 * the email field. attemptRegistration checks the inputs again, passes the news opt-in and course
 * UUID from the launching intent to the fragment, and starts registration. The fragment reports
 * back through setLoading and showResult, which either returns RESULT_OK with the response or
 * shows the error in a dialog.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import app.shared.modules.registration.R;
import app.shared.modules.registration.databinding.CreateAccountWithEmailBinding;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.utils.AppUtils;
import app.dialog.ConfirmationDialog;
import app.analytics2.Analytics;
import app.guessinput.MarkupParser;
import app.login.LoginFragment;
import app.util.UiUtils;

/**
 * Registration screen for email and password. The actual sign-up runs in LoginFragment, and the
 * outcome comes back through showResult.
 */
public class CreateAccountWithEmailActivity extends BaseActivity implements LoginFragment.LoginHost {

    /**
     * Set once in onCreate; every other method reaches the views through it, so none of them may
     * run before onCreate.
     */
    private CreateAccountWithEmailBinding binding;
    private LoginFragment loginFragment;
    /**
     * Flipped on each tap of the show-password icon; true means the password field shows plain
     * text.
     */
    private boolean passwordVisible = false;

    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = CreateAccountWithEmailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Only a fresh start adds a new fragment. After recreation the FragmentManager restores
        // the one tagged "loginFragment", and adding another would leave two answering to this
        // host.
        if (savedInstanceState == null) {
            loginFragment = new LoginFragment();

            androidx.fragment.app.FragmentTransaction f = getSupportFragmentManager().beginTransaction();
            f.add(loginFragment, "loginFragment");
            f.commit();
        } else {
            loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("loginFragment");
        }

        // Runs once before the listeners exist so the button, hint and icon match any text already
        // in the fields, for example text restored after rotation.
        updateFormState();

        final ImageView passwordShow = (ImageView) UiUtils.findActivityView(this, R.id.passwordShow);

        passwordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordVisible = !passwordVisible;
                log.debug("onShowPassword(): " + passwordVisible);

                // The selection is saved here and restored after the transformation is swapped, so
                // the cursor stays where the user left it.
                int s = binding.passwordInput.getSelectionStart();
                int e = binding.passwordInput.getSelectionEnd();

                if (passwordVisible) {
                    // A null transformation shows the characters as typed.
                    binding.passwordInput.setTransformationMethod(null);
                    passwordShow.setImageResource(io.selvotra.android.base.R.drawable.ic_password_view);
                } else {
                    binding.passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                    passwordShow.setImageResource(io.selvotra.android.base.R.drawable.ic_password_hide);
                }

                binding.passwordInput.setSelection(s, e);
            }
        });

        // Only afterTextChanged does anything. The one watcher is shared by both fields, so any
        // edit to either re-runs the validation.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateFormState();
            }
        };

        binding.emailInput.addTextChangedListener(watcher);
        binding.passwordInput.addTextChangedListener(watcher);

        binding.createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegistration();
            }
        });

        // add focus to email field
        binding.emailInput.requestFocus();
        UiUtils.toggleKeyboard(this, true, binding.emailInput, null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (getIntent().hasExtra("io.selvotra.android.base.ActivityHelper.EXTRA_TITLE")) {
            MarkupParser helper = new MarkupParser(this);

            toolbar.setTitle(helper.parse(getIntent().getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_TITLE")));
        }
    }

    private void updateFormState() {
        if (binding.emailInput.length() > 0 && AppUtils.isValidEmail(binding.emailInput.getText().toString())) {
            binding.emailValidIcon.setVisibility(View.VISIBLE);
        } else {
            binding.emailValidIcon.setVisibility(View.GONE);
        }

        if (binding.passwordInput.length() >= 8) {
            binding.passwordHint.setVisibility(View.GONE);
        } else {
            binding.passwordHint.setVisibility(View.VISIBLE);
        }

        boolean isComplete = true;

        if (binding.emailInput.length() == 0 ||
                binding.passwordInput.length() < 8 ||
                !AppUtils.isValidEmail(binding.emailInput.getText().toString()))
        {
            isComplete = false;
        }

        binding.createAccountButton.setEnabled(isComplete);
    }

    /**
     * The email is checked again here, but the password is only checked for emptiness. The
     * 8-character minimum is enforced solely through the button's enabled state.
     */
    private void attemptRegistration() {
        log.debug("register()");

        String email = binding.emailInput.getText().toString();
        String password = binding.passwordInput.getText().toString();

        if (!AppUtils.isValidEmail(email)) {
            binding.emailInput.requestFocus();
            binding.emailInput.setError(getString(io.selvotra.android.base.R.string.login_failed_input_incorrect_email));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            binding.passwordInput.requestFocus();
            binding.passwordInput.setError(getString(io.selvotra.android.base.R.string.login_failed_input_incorrect_password));
            return;
        }

        // Disabled so a second tap cannot start another request. Nothing in showResult enables it
        // again, so after a failure it stays off until the next edit runs updateFormState.
        binding.createAccountButton.setEnabled(false);

        // Missing extras fall back to false for news and to null for the course UUID. The main
        // version's registration registers the course at its own level, so EXTRA_STARTING_LEVEL
        // has no use.
        boolean news_enabled = getIntent().getBooleanExtra("io.selvotra.android.registration.activity.CreateAccountWithEmailActivity.EXTRA_NEWS_ENABLED", false);
        String selected_course_uuid = getIntent().getStringExtra("io.selvotra.android.registration.activity.CreateAccountWithEmailActivity.EXTRA_COURSE_UUID");
        loginFragment.setMarketingOptIn(news_enabled);
        loginFragment.setCourseUuid(selected_course_uuid);

        // The main version keeps no guest accounts to convert: a signed-in user registers the
        // e-mail like anyone else, under the device's user uuid.
        loginFragment.registerWithEmail(email, password);

    }

    @Override
    public void showResult(LoginFragment.LoginResult resp) {
        // TextUtils.isEmpty treats both null and "" as success.
        String error = resp.getErrorMessage();
        log.debug("onSignInResult(): " + error);
        UiUtils.toggleKeyboard(this, false, binding.emailInput, null);

        if (TextUtils.isEmpty(error)) {
            if (binding.emailInput.getText().length() > 0){
                // Stores the entered address under the shared email preference key when the field
                // is not empty.
                PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_EMAIL",binding.emailInput.getText().toString());
            }
            Analytics.trackEvent("RegisterAccountComplete", "open", null);
            // Reuses the launching intent, so the caller gets its own extras back with the
            // response added under "extra". The value -1 is Activity.RESULT_OK.
            Intent i = getIntent();
            i.putExtra("extra", resp);
            setResult(-1, i);
            finish();
        }
        else {
            // The error text goes into a confirmation dialog whose single button uses the platform
            // "OK" string.
            ConfirmationDialog fragment = new ConfirmationDialog();
            Bundle args = new Bundle();
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", error);
            args.putInt("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION_RES", android.R.string.ok);
            fragment.setArguments(args);
            fragment.show(getSupportFragmentManager(), "login_failed_dialog");
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // The fragment calls this around its request, so the progress dialog covers the time until
        // showResult.
        if (loading) {
            showProgressDialog(null);
        } else {
            hideProgressDialog();
        }
    }
}
