package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.l;

import app.shared.modules.api.model.LoginInfo;
import app.shared.modules.registration.R;

import io.selvotra.android.base.IntentHelper;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.Database;
import io.selvotra.android.base.data.entity.AccountEntity;
import io.selvotra.android.base.utils.FlagUtils;
import io.selvotra.android.base.utils.Utils;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.TextFormatter;
import io.selvotra.android.registration.fragment.LoginFragment;
import io.selvotra.android.registration.fragment.OAuthFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Welcome-back screen offering to continue with the most recently used stored account, switch to
 * another one, or start over.
 */
public class WelcomeBackSplashActivity extends BaseActivity implements OAuthFragment.Listener, LoginFragment.Listener {

    private OAuthFragment oauthFragment;
    private LoginFragment loginFragment;

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // draw the content under a translucent status bar
        Window window = this.getWindow();
        // Lets the layout draw under a translucent status bar. Visibility 0 clears any system UI
        // flags set earlier.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(0);

        setContentView(R.layout.activity_splash_welcome_back);

        // Both fragments are added only on first launch. After recreation they are found again by
        // the same tags used to add them.
        if (savedInstanceState == null) {
            oauthFragment = new OAuthFragment();
            loginFragment = new LoginFragment();

            l f = H1().a();
            f.c(oauthFragment, "oauthFragment");
            f.c(loginFragment, "loginFragment");
            f.i();
        } else {
            oauthFragment = (OAuthFragment) H1().d("oauthFragment");
            loginFragment = (LoginFragment) H1().d("loginFragment");
        }

        // Picks the newest stored account by timestamp. With none stored, the screen logs and
        // closes before any listener can reference the account.
        final AccountEntity account = Database.getInstance()
                .queryFirst(AccountEntity.class, null, null, "timestamp DESC");

        if (account == null) {
            log.error(new Exception("account null"), true);
            finish();
            return;
        }

        ((View) Utils.findView(this, R.id.thisAccountButton)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        log.debug("onThisAccount()");

                        // Accounts with no login type count as email/password. They go to the
                        // sign-in form with the email prefilled; every other type goes through its
                        // provider.
                        if (account.loginType == null ||
                                account.loginType.equals("email") ||
                                account.loginType.equals(LoginInfo.Provider.PASSWORD.toString())) {

                            Intent intent = new Intent(WelcomeBackSplashActivity.this, SignInInputsActivity.class);
                            intent.putExtra("io.selvotra.android.registration.activity.SignInInputsActivity.EXTRA_EMAIL", account.email);
                            startActivity(intent);
                        } else {
                            loginWithProvider(account.loginType);
                        }
                    }
                });

        ((View) Utils.findView(this, R.id.otherAccountButton)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        log.debug("onAnotherAccount()");

                        // With more than one stored account, the user picks from the list;
                        // otherwise they go straight to the generic sign-in screen.
                        if(Database.getInstance().count("accounts",null, null) > 1){
                            Intent intent = new Intent(WelcomeBackSplashActivity.this, WelcomeBackActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(WelcomeBackSplashActivity.this, SignInActivity.class);
                            startActivity(intent);
                        }
                    }
                });

        SelvotraTextView notYouButton = (SelvotraTextView) Utils.findView(this, R.id.notYouButton);
        notYouButton.setPaintFlags(notYouButton.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        notYouButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(WelcomeBackSplashActivity.this, SplashActivity.class);
                        // Automatic sign-in is turned off so the splash does not log back into the
                        // account just rejected.
                        intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_AUTO_SIGNIN", false);
                        startActivity(intent);

                    }
                });

        SelvotraTextView title = (SelvotraTextView) Utils.findView(this, R.id.title);
        SelvotraTextView text1 = (SelvotraTextView) Utils.findView(this, R.id.text1);
        SelvotraTextView text2 = (SelvotraTextView) Utils.findView(this, R.id.text2);
        SelvotraTextView text3 = (SelvotraTextView) Utils.findView(this, R.id.text3);
        ImageView flag = (ImageView) Utils.findView(this, R.id.flag);
        // One map is reused for all three texts, so keys added for a later text also reach any
        // text formatted after it. "name" is always present, even without a stored name.
        Map<String, String> params = new HashMap<>();

        params.put("name", "");

        if (!TextUtils.isEmpty(account.name)) {
            params.put("name", account.name);
        }

        title.setFormattedText(R.string.login_screen_title_welcome_back_name, params);
        text1.setText(account.email);

        if (account.course != null) {
            text2.setVisibility(View.VISIBLE);
            params.put("tl", account.targetLanguage);
            params.put("sl", account.sourceLanguage);
            text2.setFormattedText(R.string.login_screen_course_name, params);
        } else {
            text2.setVisibility(View.GONE);
        }

        if (account.subscription != null) {
            text3.setVisibility(View.VISIBLE);

            // A free subscription is shown as "-" instead of a plan name.
            if ("free".equals(account.subscription)) {
                params.put("subscription", "-");
            } else {
                TextFormatter helper = new TextFormatter(this);

                params.put("subscription", helper.getValueForKey(R.string.subscription_plan_names, account.subscription));
            }

            text3.setFormattedText(R.string.account_row, params);
        } else {
            text3.setVisibility(View.GONE);
        }

        // The flag needs both a country and a target language. INVISIBLE rather than GONE keeps
        // its space in the layout.
        if (account.flagCountry != null && account.targetLanguage != null) {
            flag.setVisibility(View.VISIBLE);
            flag.setImageResource(FlagUtils.getFlagResource(account.flagCountry, account.targetLanguage));
        } else {
            flag.setVisibility(View.INVISIBLE);
        }

        setupStatusBar();
    }

    /**
     * A provider not matched here does nothing, so the button press has no visible effect.
     */
    private void loginWithProvider(String provider) {
        log.debug("login(): " + provider);

        if (LoginInfo.Provider.RAKUTEN.toString().equals(provider)) {
            oauthFragment.loginWithRakuten(getString(R.string.btn_log_in_with_rakuten));
        } else if (LoginInfo.Provider.GOOGLE.toString().equals(provider)) {
            oauthFragment.loginWithGoogle();
        } else if (LoginInfo.Provider.FACEBOOK.toString().equals(provider)) {
            oauthFragment.loginWithFacebook();
        } else if (LoginInfo.Provider.WEIBO.toString().equals(provider)) {
            oauthFragment.loginWithWeibo(getString(R.string.btn_log_in_with_weibo));
        } else if (LoginInfo.Provider.APPLE.toString().equals(provider)) {
            oauthFragment.loginWithApple(getString(R.string.btn_log_in_with_apple));
        }
    }

    /**
     * On success, opens the main hub and closes this task's activities. The pay screen starts
     * after the hub, so it sits on top when payment is required. On failure, shows the error as a
     * toast.
     */
    @Override
    public void onSignInResult(LoginFragment.Result resp) {
        String error = resp.getError();
        log.debug("onSignInResult(): " + error);

        if (TextUtils.isEmpty(error)) {
            Intent intent = IntentHelper.createIntent(this, "io.selvotra.android.hub.activity.SelvotraActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishAffinity();

            if (resp.isPayRequired()) {
                startActivity(IntentHelper.createIntent(this, "io.selvotra.android.pay.activity.PayActivity"));
            }
        } else {
            Utils.showToast(this, R.drawable.ic_incorrect_cross, error, null);
        }
    }

    /**
     * An OAuth result is passed to the login fragment to finish signing in with the provider's
     * credentials.
     */
    @Override
    public void onOAuthResult(OAuthFragment.Result resp) {
        loginFragment.signInWithOAuth(resp);
    }

}
