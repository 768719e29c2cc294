/*
 * Hosts the sign-in screens for returning users, swapping between a login-methods fragment and an
 * email/password fragment. Each chosen method is dispatched to the OAuth or credential helpers
 * inherited from AuthActivity. Results that need an email confirmation go to a separate activity;
 * all others go to the shared sign-in handling.
 */
package io.selvotra.android.registration.activity;

import auth.AuthActivity;

import app.databinding2.FrameToolbarBinding;
import app.login.LoginByEmailFragment;
import app.login.LoginFragment;
import app.login.LoginMethodsFragment;

import android.content.Intent;
import android.os.Bundle;

import strings.StringIds;

public class LoginActivity extends AuthActivity {

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(FrameToolbarBinding.inflate(getLayoutInflater()).getRoot());

        // Runs only on first creation; after recreation the fragment manager restores the current
        // fragment, and adding another would stack a duplicate.
        if (b == null) {
            openLoginMethods(false);
        }

        // Checked on every create, including recreation, so the course stays attached to the login
        // fragment.
        if (getIntent().hasExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID")) {
            loginFragment.setCourseUuid(getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID"));
        }
    }

    @Override
    public void showResult(LoginFragment.LoginResult result) {
        // The provider and whether the email already exists are passed on to the confirmation
        // screen.
        if (result.isAskEmail()) {
            Intent i = new Intent(LoginActivity.this, OauthEmailConfirmationActivity.class);
            i.putExtra("io.selvotra.android.registration.activity.OauthEmailConfirmationActivity.EXTRA_PROVIDER", result.getProvider());
            i.putExtra("io.selvotra.android.registration.activity.OauthEmailConfirmationActivity.EXTRA_EMAIL_REQUIRED", result.isEmailExists());
            startActivity(i);
        } else {
            handleSignInResult2(result);
        }
    }

    public void handleLoginOption(int option) {
        log.debug("onLogin(): " + option);
        // When checkForcedUpgrade returns true, no sign-in is started.
        if (checkForcedUpgrade()) {
            return;
        }

        // Option codes: 3 Facebook, 4 Google, 1 email form, 7 Feide, 8 signInWeibo with the WeChat
        // label, 6 Apple; any other value is ignored.
        switch (option) {
            case 3:
                oauthFragment.signInFacebook();
                break;
            case 4:
                oauthFragment.signInGoogle();
                break;
            case 1:
                openSignInInputs(null, true);
                break;
            case 7:
                oauthFragment.signInFeide(getString(StringIds.login_feide));
                break;
            case 8:
                oauthFragment.signInWeibo(getString(StringIds.login_wechat));
                break;
            case 6:
                oauthFragment.signInApple(getString(StringIds.login_apple));
                break;
            default:
                break;
        }
    }

    public void sendCredentials(String e, String p) {
        loginFragment.signIn(e, p);
    }

    public void openLoginMethods(boolean animateRightToLeft) {
        replaceFragment(new LoginMethodsFragment(), animateRightToLeft);
    }

    /**
     * e may be null, as it is for option 1, and is stored in the fragment's arguments under the
     * email key.
     */
    public void openSignInInputs(String e, boolean animateRightToLeft) {
        log.debug("openSignInInputs()");
        LoginByEmailFragment f = new LoginByEmailFragment();

        Bundle b = new Bundle();
        b.putString("io.selvotra.android.registration.activity.SignInInputsActivity.EXTRA_EMAIL", e);
        f.setArguments(b);

        replaceFragment(f, animateRightToLeft);
    }
}
