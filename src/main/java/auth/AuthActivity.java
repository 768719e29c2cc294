/*
 * Runs the sign-in and sign-up flow. It keeps two headless helper fragments, LoginFragment and
 * SocialLoginFragment, and swaps visible BaseRegistrationFragment screens into one container under
 * a single tag. A social result arrives through deliverResult and, on success, is forwarded to
 * loginFragment.oAuthSignIn. The login outcome comes back through showResult into
 * handleSignInResult2, which updates subscription-check state, starts the next activity stack,
 * closes the auth activities and reports analytics. Each screen swap ends in applyFragmentToolbar,
 * called either directly after a synchronous commit or by the back-stack listener registered in
 * onCreate. completeOrDefer and onStart share the pendingSignIn flag, so a back-stack pop waits
 * until the activity is started.
 */
package auth;

import billing.SubscriptionRepository;

import app.login.BaseRegistrationFragment;
import app.login.LogoFadeFragment;
import app.login.LoginFragment;
import app.login.SocialLoginFragment;

import app.registration.ViewIds;

import app.resources.Attr;
import app.resources.DrawableIds;
import app.resources.Ids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;

import androidx.core.graphics.ColorUtils;

import common.IntentFactory;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.model.PermissionUtils;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.LocaleManager;
import io.selvotra.android.registration.activity.RegistrationActivity;

import java.util.HashMap;

import app.util.UiUtils;
import app.util.UiUtilsK;

import org.joda.time.DateTime;

/**
 * Abstract base for the concrete login and registration activities; deliverResult tells the two
 * apart only by checking whether this is a RegistrationActivity.
 */
public abstract class AuthActivity extends BaseActivity implements LoginFragment.LoginHost, SocialLoginFragment.SocialLoginListener{

    /**
     * Holds the same tag string that findCurrentFragment and replaceFragmentWithAnimation pass as
     * literals; neither of those methods reads this field.
     */
    protected final String fragmentTag;
    /**
     * Set when completeOrDefer is called while the activity is not started, and cleared in onStart
     * once the postponed pop has been attempted.
     */
    private boolean pendingSignIn;

    /**
     * Headless fragment without a container view. onCreate either adds it under the tag
     * "oauthFragment" or recovers it from the fragment manager after recreation.
     */
    protected SocialLoginFragment oauthFragment;

    /**
     * Headless fragment registered under the tag "loginFragment" in the same way as oauthFragment;
     * deliverResult forwards successful social results to it.
     */
    protected LoginFragment loginFragment;

    public AuthActivity() {
        this.fragmentTag = "io.selvotra.android.registration.activity.LoginActivity.TAG_FRAGMENT";
        this.pendingSignIn = false;
    }

    /**
     * Returns the fragment that currently occupies the container under the shared tag, or null
     * before the first replace. The cast throws ClassCastException if a fragment of another type
     * was added with that tag.
     */
    protected BaseRegistrationFragment findCurrentFragment() {
        return (BaseRegistrationFragment) this.getSupportFragmentManager().findFragmentByTag("io.selvotra.android.registration.activity.LoginActivity.TAG_FRAGMENT");
    }

    /**
     * Replays a pop that completeOrDefer had to postpone, then clears the flag so that a later
     * onStart does not pop again.
     */
    protected void onStart() {
        super.onStart();
        if (pendingSignIn) {
            completeOrDefer();
            this.pendingSignIn = false;
        }
    }

    /**
     * Pops the top back-stack entry at once when isStarted() reports true. Otherwise it records
     * the request, because the fragment manager rejects back-stack changes after state has been
     * saved.
     */
    public void completeOrDefer() {
        if (this.isStarted()) {
            this.getSupportFragmentManager().popBackStack();
        } else {
            // retried from onStart()
            this.pendingSignIn = true;
        }
    }

    /**
     * Treats a null or empty error message as success, since TextUtils.isEmpty covers both cases;
     * any other message is shown in the toast at the end.
     */
    protected void handleSignInResult2(LoginFragment.LoginResult result) {
        String errorMessage = result.getErrorMessage();
        log.debug("onSignInResult(): " + errorMessage);
        if (TextUtils.isEmpty(errorMessage)) {
            if (result.isRegistration()) {
                // After a registration, the subscriptions-check timestamp is set to now and the
                // repository is flagged for refresh. After a plain login, the timestamp is removed
                // instead.
                PreferenceStore.getInstance().putString2("io.selvotra.android.data.PS.KEY_LAST_SUBSCRIPTIONS_CHECK", new DateTime().toString());
                SubscriptionRepository.setRefreshNeeded(true);
            } else {
                PreferenceStore.getInstance().removeValue("io.selvotra.android.data.PS.KEY_LAST_SUBSCRIPTIONS_CHECK");
            }

            if (result.isRegistration()) {
                // Registration opens the vocabulary screen when the result has vocabulary.
                // Otherwise it builds a stack of Hub with Learn on top, so Back from Learn lands
                // on Hub.
                if (result.hasVocabulary()) {
                    startActivity(IntentFactory.create(this, "io.selvotra.android.insights.activity.RegistrationVocabularyActivity"));
                } else {
                    TaskStackBuilder hub = TaskStackBuilder.create(this);
                    hub.addNextIntent(IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity"));
                    hub.addNextIntent(IntentFactory.create(this, "io.selvotra.android.learn.activity.LearnActivity"));
                    hub.startActivities();
                }
            } else {
                // Login always starts Hub. The notification-permission screen is stacked above it
                // only while the permission is missing, and only once, because the asked flag is
                // written as soon as that screen is queued.
                Intent hubIntent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
                TaskStackBuilder taskBuilder = TaskStackBuilder.create(this);
                taskBuilder.addNextIntent(hubIntent);
                if (!PermissionUtils.hasPermission(this, PermissionUtils.Permission.NOTIFICATIONS) && !PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_NOTIFICATION_PERMISSIONS_ASKED", false)) {
                    taskBuilder.addNextIntent(IntentFactory.create(this, "io.selvotra.android.learn.activity.NotificationsPermissionActivity"));
                    PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_NOTIFICATION_PERMISSIONS_ASKED", true);
                }
                taskBuilder.startActivities();
            }
            LocaleManager.applyLocale(this.getApplicationContext());

            // Finishes this activity and the activities below it in the task that share its
            // affinity, so Back from the new screens cannot return to the auth flow.
            this.finishAffinity();
            // Both branches report a completed event and a screen; registration also reports
            // experiment data taken from the user data.
            if (result.isRegistration()) {
                Analytics.trackEvent("signup", "completed", null, true);
                MixpanelAnalytics.trackScreen("Signup Completed", null, null);
                MixpanelAnalytics.trackExperiments(result.getUserData());
            } else {
                Analytics.trackEvent("login", "completed", null, true);
                MixpanelAnalytics.trackScreen("Login Completed", null, null);
            }
            // User properties are sent only when login data is present. getUserData() is then read
            // without a null check, so such a result must also carry user data. Course Selected
            // joins the two codes: source "en" and target "es" give "en_es".
            if (result.getLoginData() != null) {
                HashMap props = new HashMap<>();
                props.put("user_id", result.getLoginData().userId);
                props.put("Signup Date Time", result.getLoginData().createdAt);
                props.put("Source Language Code", result.getUserData().sourceLanguage);
                props.put("Target Language Code", result.getUserData().targetLanguage);
                props.put("Course Selected", result.getUserData().sourceLanguage + "_" + result.getUserData().targetLanguage);
                props.put("Last Login Date Time", AppUtils.applyServerOffset(new DateTime()).toString());
                MixpanelAnalytics.setUserProperties(props);
            }
        } else {
            // On failure the user stays on the current screen and sees the message in a toast with
            // the error icon.
            UiUtils.showToastWithText(this, DrawableIds.errorIcon, errorMessage, null);
        }

    }

    /**
     * Keeps the toolbar in line with the given screen. It is visible only when the screen allows
     * back press, and it shows the screen's title resource, or no title when that id is 0. With
     * animate false both are set instantly; with animate true they change through 150 ms fades.
     */
    private void applyFragmentToolbar(final BaseRegistrationFragment fragment, boolean animate) {
        log.debug("onFragmentReplaced() ");
        if (toolbar != null) {
            if (animate) {
                // The fade-in starts from alpha 0 after the toolbar is made visible, and the
                // listener pins alpha at 1 when it finishes.
                if (fragment.isBackPressAllowed() && toolbar.getVisibility() != View.VISIBLE) {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setAlpha(0f);
                    UiUtils.animateWithListener(toolbar, true, 150, new UiUtils.CancelAwareAnimatorListener() {
                        @Override
                        public void onFinished() {
                            toolbar.setAlpha(1f);
                        }
                    })
                            .alpha(1f)
                            .start();
                } else if (!fragment.isBackPressAllowed() && toolbar.getVisibility() == 0) {
                    // Fades out a visible toolbar, then hides it and puts alpha back to 1, so a
                    // later non-animated show is fully opaque.
                    UiUtils.animateWithListener(toolbar, true, 150, new UiUtils.CancelAwareAnimatorListener() {
                        @Override
                        public void onFinished() {
                            toolbar.setAlpha(1f);
                            toolbar.setVisibility(View.INVISIBLE);
                        }
                    })
                            .alpha(0f)
                            .start();
                }

                // A new title either replaces the current one through a fade out and a fade in, or
                // is set while transparent and then faded in, so it never flashes at full color.
                if (fragment.getTitleResId() != 0) {
                    if (toolbar.getTitle() != null && toolbar.getTitle().length() != 0) {
                        // fade the old title out, then fade the new one in
                        animateTitleColor(
                                toolbar,
                                255,
                                0, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Transparent is set again because animateTitleColor's own
                                        // end listener restores the full theme color before this
                                        // callback runs.
                                        toolbar.setTitleTextColor(Color.TRANSPARENT);
                                        toolbar.setTitle(fragment.getTitleResId());
                                        animateTitleColor(
                                                toolbar,
                                                0,
                                                255, null
                                        );
                                    }
                                });
                    } else {
                        toolbar.setTitle(fragment.getTitleResId());
                        toolbar.setTitleTextColor(Color.TRANSPARENT);
                        animateTitleColor(
                                toolbar,
                                0,
                                255, null
                        );
                    }
                } else if (toolbar.getTitle() != null && toolbar.getTitle().length() > 0) {
                    // When the new screen has no title, the current title fades out and is cleared
                    // once the fade ends.
                    animateTitleColor(
                            toolbar,
                            255,
                            0, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    toolbar.setTitle(null);
                                }
                            });
                }
            } else {
                // INVISIBLE rather than GONE keeps the toolbar's space in the layout when back
                // press is not allowed.
                toolbar.setVisibility(fragment.isBackPressAllowed() ? View.VISIBLE : View.INVISIBLE);
                if (fragment.getTitleResId() != 0)
                    toolbar.setTitle(fragment.getTitleResId());
                else
                    toolbar.setTitle(null);
            }
        }
    }

    /**
     * Animates the title alpha between from and to, given as 0–255, over 150 ms on an accelerating
     * curve, applied to the theme's toolbar title color. For example, 255 to 0 takes the title
     * from opaque to transparent. At the end it resets the title to the full color before calling
     * endCallback, so a caller that wants the title hidden must set that again in the callback.
     */
    private void animateTitleColor(final Toolbar toolbar, int from, int to, final AnimatorListenerAdapter endCallback) {
        final int color = UiUtils.resolveThemeColor(this, Ids.toolbarTitleColor);
        ValueAnimator toolbarTextAnim = ValueAnimator.ofInt(from, to);
        toolbarTextAnim.setDuration(150)
                .addUpdateListener(animation -> {
                    // The animator was created with ofInt, so its values are Integers and this
                    // cast unboxes them.
                    int alpha = (int) animation.getAnimatedValue();
                    toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(color, alpha));
                });
        toolbarTextAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                toolbar.setTitleTextColor(color);
                if (endCallback != null)
                    endCallback.onAnimationEnd(animation);
            }
        });
        toolbarTextAnim.setInterpolator(new AccelerateInterpolator(2));
        toolbarTextAnim.start();
    }

    /**
     * Always asks for a back-stack entry; whether one is actually added still depends on animate
     * and on the current screen.
     */
    protected void replaceFragment(BaseRegistrationFragment fragment, boolean animate) {
        replaceFragmentWithAnimation(fragment, animate, true);
    }

    /**
     * Puts the new screen into the container under the shared tag. A back-stack entry is added
     * only when animate and addToBackStack are both true and the current screen is not a
     * LogoFadeFragment. The logo screen and non-animated swaps therefore cannot be reached again
     * with Back.
     */
    protected void replaceFragmentWithAnimation(BaseRegistrationFragment fragment, boolean animate, boolean addToBackStack) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        boolean shouldAddToBackStack = false;
        if (animate) {
            // In right-to-left layouts the four slide animations are mirrored, so enter and pop
            // directions follow the reading order.
            if (UiUtilsK.isRtl(this)) {
                ft.setCustomAnimations(Attr.slideInLeft, Attr.slideOutRight, Attr.slideInRight, Attr.slideOutLeft);
            } else {
                ft.setCustomAnimations(Attr.slideInRight, Attr.slideOutLeft, Attr.slideInLeft, Attr.slideOutRight);
            }
            ft.setTransition(4099);
            if (!(findCurrentFragment() instanceof LogoFadeFragment) && addToBackStack) {
                ft.addToBackStack(null);
                shouldAddToBackStack = true;
            }
        }

        ft.replace(ViewIds.fragmentContainer, fragment, "io.selvotra.android.registration.activity.LoginActivity.TAG_FRAGMENT");
        if (shouldAddToBackStack) {
            // the toolbar is updated by the back stack listener
            ft.commit();
        } else {
            // Without a back-stack entry the listener from onCreate does not fire. The transaction
            // therefore runs synchronously, and the toolbar is updated here against the newly
            // attached fragment.
            ft.commitNow();
            BaseRegistrationFragment bFragment = findCurrentFragment();
            if (bFragment != null) {
                applyFragmentToolbar(bFragment, animate);
            }
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Maps the host's loading state onto the base activity's progress dialog.
        if (isLoading) {
            this.showProgressDialog(null);
        } else {
            this.hideProgressDialog();
        }
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the default handling only when there is no current screen or the screen
        // reports no backdrop; otherwise the press is ignored here.
        BaseRegistrationFragment currentFrag = findCurrentFragment();
        if (currentFrag == null || !currentFrag.hasBackdrop()) {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager already holds the headless fragments. They are
        // looked up by tag first and only missing ones are created, which keeps one instance of
        // each.
        oauthFragment = (SocialLoginFragment) getSupportFragmentManager().findFragmentByTag("oauthFragment");
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("loginFragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (oauthFragment == null ) {
            oauthFragment = new SocialLoginFragment();
            transaction.add(oauthFragment, "oauthFragment");
        }
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            transaction.add(loginFragment, "loginFragment");
        }
        // Commits only when something was added; commitAllowingStateLoss lets the commit go
        // through even if state has already been saved.
        if(!transaction.isEmpty()){transaction.commitAllowingStateLoss();}
        // Each back-stack change, including pops from Back or from completeOrDefer, re-applies the
        // toolbar with animation for the screen that is now current.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BaseRegistrationFragment currentFrag;
                if((currentFrag = findCurrentFragment())!=null)
                    applyFragmentToolbar(currentFrag, true);
            }
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        BaseRegistrationFragment fragment;
        // Sets the toolbar without animation once creation finishes, which covers a screen
        // restored from saved state.
        if ((fragment = findCurrentFragment()) != null) {
            applyFragmentToolbar(fragment, false);
        }
    }

    @Override
    public void showResult(LoginFragment.LoginResult result) {
        handleSignInResult2(result);
    }

    @Override
    public void deliverResult(SocialLoginFragment.SocialLoginResult result) {
        // Only a successful social result goes to the login fragment to finish sign-in. Each
        // result that has a provider name, successful or not, is reported as a Signup or Login
        // event with the current screen's name.
        if(result.getType()==SocialLoginFragment.SocialLoginResult.ResultType.SUCCESS)
            loginFragment.oAuthSignIn(result);

        String providerName = result.getProviderName();
        if (providerName != null) {
            BaseFragment currentFrag = findCurrentFragment();
            if (currentFrag != null) {
                MixpanelAnalytics.trackScreen(
                        (this instanceof RegistrationActivity ? "Signup" : "Login") + " Provider Returned",
                        currentFrag.getScreenName(),
                        MapUtils.of(
                                "Signup Method Selected", providerName,
                                "State Returned", result.getType().getType())
                );
            }
        }
    }

}
