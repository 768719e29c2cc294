/*
 * Welcome-back screen for a returning user. It shows the first stored account's name, email,
 * course, subscription and course flag, and offers three choices: sign in to that account again,
 * pick another account, or restart the splash with auto sign-in off. Two fragments without views
 * are attached, or found by tag after recreation: SocialLoginFragment obtains a provider's result
 * and LoginFragment turns it into a sign-in. Password and email accounts go to
 * SignInInputsActivity with their address; other providers start through loginWithProvider. A
 * successful provider result arrives at deliverResult and is passed to loginFragment.oAuthSignIn,
 * and the outcome returns through setLoading and showResult.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import app.model.UserAuthentication;
import app.shared.modules.registration.R;

import common.IntentFactory;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.model.Account;
import io.selvotra.android.base.utils.FlagUtils;
import io.selvotra.android.base.utils.SocialLoginHelper;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.data.AccountManager;
import app.data.AppDatabase;
import app.guessinput.MarkupParser;
import app.login.LoginFragment;
import app.login.SocialLoginFragment;
import app.util.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeBackSplashActivity extends BaseActivity implements SocialLoginFragment.SocialLoginListener, LoginFragment.LoginHost {

    /**
     * Both fragments are found by tag after recreation, so the tags used in onCreate must stay the
     * same in both branches.
     */
    private SocialLoginFragment oauthFragment;
    private LoginFragment loginFragment;
    /** Rakuten's sign-in, which the SocialLoginFragment does not offer. */
    private SocialLoginHelper rakutenLogin;

    protected boolean isDrawerEnabled() {
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // draw the content under a translucent status bar
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Passing 0 clears any system UI visibility flags left on the decor view.
        window.getDecorView().setSystemUiVisibility(0);

        setContentView(R.layout.activity_splash_welcome_back);

        // Both fragments are added in one transaction, so they are attached together.
        if (savedInstanceState == null) {
            oauthFragment = new SocialLoginFragment();
            loginFragment = new LoginFragment();

            FragmentTransaction f = getSupportFragmentManager().beginTransaction();
            f.add(oauthFragment, "oauthFragment");
            f.add(loginFragment, "loginFragment");
            f.commit();
        } else {
            oauthFragment = (SocialLoginFragment) getSupportFragmentManager().findFragmentByTag("oauthFragment");
            loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("loginFragment");
        }
        // Unlike the fragments, the helper is not restored by the FragmentManager. It is created
        // on every onCreate because loginWithProvider and onActivityResult both use it.
        rakutenLogin = new SocialLoginHelper(this, this);

        // Picks the stored account (the main version keeps one, the signed-in one). With none
        // stored, the screen logs and closes before any listener can reference the account.
        List<Account> stored = Account.listStored();
        final Account account = stored.isEmpty() ? null : stored.get(0);

        if (account == null) {
            log.reportError(new Exception("account null"), true);
            finish();
            return;
        }

        ((View) UiUtils.findActivityView(this, R.id.thisAccountButton)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        log.debug("onThisAccount()");

                        // Null is tested first so the equals calls never run on a null provider.
                        // An account with no provider is treated as a password account.
                        if (account.provider == null ||
                                account.provider.equals("email") ||
                                account.provider.equals(UserAuthentication.AuthProvider.PASSWORD.toString())) {

                            Intent intent = new Intent(WelcomeBackSplashActivity.this, SignInInputsActivity.class);
                            intent.putExtra("io.selvotra.android.registration.activity.SignInInputsActivity.EXTRA_EMAIL", account.email);
                            startActivity(intent);
                        } else {
                            // Any other provider string goes to loginWithProvider. If it matches
                            // none of the known providers, the tap does nothing.
                            loginWithProvider(account.provider);
                        }
                    }
                });

        ((View) UiUtils.findActivityView(this, R.id.otherAccountButton)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        log.debug("onAnotherAccount()");

                        // More than one row in the "accounts" table opens the account chooser.
                        // With 0 or 1 rows the user goes straight to the general sign-in screen.
                        if(AppDatabase.getInstance().count("accounts",null, null) > 1){
                            Intent intent = new Intent(WelcomeBackSplashActivity.this, WelcomeBackActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(WelcomeBackSplashActivity.this, SignInActivity.class);
                            startActivity(intent);
                        }
                    }
                });

        SelvotraTextView notYouButton = (SelvotraTextView) UiUtils.findActivityView(this, R.id.notYouButton);
        // The OR adds the underline while keeping the paint flags already set.
        notYouButton.setPaintFlags(notYouButton.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        notYouButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The splash activity is created by class name through IntentFactory. The
                        // extra turns auto sign-in off for that start.
                        Intent intent = IntentFactory.create(WelcomeBackSplashActivity.this, "io.selvotra.android.activity.SplashActivity");
                        intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_AUTO_SIGNIN", false);
                        startActivity(intent);

                    }
                });

        SelvotraTextView title = (SelvotraTextView) UiUtils.findActivityView(this, R.id.title);
        SelvotraTextView text1 = (SelvotraTextView) UiUtils.findActivityView(this, R.id.text1);
        SelvotraTextView text2 = (SelvotraTextView) UiUtils.findActivityView(this, R.id.text2);
        SelvotraTextView text3 = (SelvotraTextView) UiUtils.findActivityView(this, R.id.text3);
        ImageView flag = (ImageView) UiUtils.findActivityView(this, R.id.flag);
        // The same map is filled step by step and passed to the title, text2 and text3. Later
        // resources therefore also receive the keys added earlier, such as name, tl and sl.
        Map<String, String> params = new HashMap<>();

        // A default of "" keeps the name placeholder filled even when the account has no name.
        params.put("name", "");

        if (!TextUtils.isEmpty(account.name)) {
            params.put("name", account.name);
        }

        title.setXmlResource(R.string.login_screen_title_welcome_back_name, params);
        text1.setText(account.email);

        if (account.course != null) {
            text2.setVisibility(View.VISIBLE);
            // The course line shows the account's target and source languages, not the course
            // object itself.
            params.put("tl", account.targetLanguage);
            params.put("sl", account.sourceLanguage);
            text2.setXmlResource(R.string.login_screen_course_name, params);
        } else {
            text2.setVisibility(View.GONE);
        }

        if (account.subscription != null) {
            text3.setVisibility(View.VISIBLE);

            // A subscription of "free" is shown as "-". Any other value is looked up by name in
            // the subscription_plan_names list through MarkupParser.getListItem.
            if ("free".equals(account.subscription)) {
                params.put("subscription", "-");
            } else {
                MarkupParser helper = new MarkupParser(this);

                params.put("subscription", helper.getListItem(R.string.subscription_plan_names, account.subscription));
            }

            text3.setXmlResource(R.string.account_row, params);
        } else {
            text3.setVisibility(View.GONE);
        }

        // The flag needs the course's target language, whose flag it shows. INVISIBLE rather than
        // GONE keeps its space in the layout.
        if (account.targetLanguage != null) {
            flag.setVisibility(View.VISIBLE);
            // The flag resource comes from the target language alone; null is passed as the first
            // argument.
            flag.setImageResource(FlagUtils.getFlagResource(null, account.targetLanguage));
        } else {
            flag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Compares the stored provider with each AuthProvider's string form. Google and Facebook need
     * no label, while the other three get their button text. A provider matching none of them
     * starts nothing.
     */
    private void loginWithProvider(String provider) {
        log.debug("login(): " + provider);

        if (UserAuthentication.AuthProvider.RAKUTEN.toString().equals(provider)) {
            rakutenLogin.loginWithRakuten(getString(R.string.btn_log_in_with_rakuten));
        } else if (UserAuthentication.AuthProvider.GOOGLE.toString().equals(provider)) {
            oauthFragment.signInGoogle();
        } else if (UserAuthentication.AuthProvider.FACEBOOK.toString().equals(provider)) {
            oauthFragment.signInFacebook();
        } else if (UserAuthentication.AuthProvider.WEIBO.toString().equals(provider)) {
            oauthFragment.signInWeibo(getString(R.string.btn_log_in_with_weibo));
        } else if (UserAuthentication.AuthProvider.APPLE.toString().equals(provider)) {
            oauthFragment.signInApple(getString(R.string.btn_log_in_with_apple));
        }
    }

    /**
     * On success, opens the main hub and closes this task's activities. The paywall starts after
     * the hub, so it sits on top when payment is required: under the public config's hard
     * paywall, for an account with no subscription. On failure, shows the error as a toast.
     */
    @Override
    public void showResult(LoginFragment.LoginResult resp) {
        String error = resp.getErrorMessage();
        log.debug("onSignInResult(): " + error);

        if (TextUtils.isEmpty(error)) {
            Intent intent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishAffinity();

            // For example, under a hard paywall a non-premium account gets the hub and then the
            // paywall above it, while a premium account gets only the hub.
            if (ViewHelper.isHardPaywall() && !AccountManager.getInstance().isPremium()) {
                startActivity(UiUtils.adaptyPaywallIntent(this));
            }
        } else {
            // On failure this screen stays open, so the user can tap an account button again.
            UiUtils.showToastWithText(this, R.drawable.ic_incorrect_cross, error, null);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // LoginFragment calls this while the sign-in runs.
        if (loading) {
            showProgressDialog(null);
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void deliverResult(SocialLoginFragment.SocialLoginResult resp) {
        // Only a successful result carries a provider's code to sign in with.
        if (resp.getType() == SocialLoginFragment.SocialLoginResult.ResultType.SUCCESS) {
            // Cancelled and failed results are dropped without any message, and no loading state
            // is shown for them.
            loginFragment.oAuthSignIn(resp);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call keeps the base dispatch of results, including results for requests
        // started by fragments. The helper then gets the same result.
        super.onActivityResult(requestCode, resultCode, data);
        // The Rakuten page reports back through this activity.
        rakutenLogin.onActivityResult(requestCode, resultCode, data);
    }

}
