/*
 * Shows the sign-up methods fragment on a screen with a close icon. On a fresh start the fragment
 * gets the launching intent's extras plus a started-for-result flag, and it is added to the
 * container under TAG_FRAGMENT. After recreation the restored fragment is found by that tag
 * instead. An optional EXTRA_TITLE is run through the markup parser into the toolbar, and back
 * presses and screen views are sent to analytics.
 */
package io.selvotra.android.base.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import io.selvotra.android.base.DrawableIds;
import io.selvotra.android.base.LayoutIds;
import io.selvotra.android.base.ViewIds;
import app.login.SignUpMethodsFragment;
import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.guessinput.MarkupParser;

/**
 * Activity used for requesting account registrations from other screens.
 * <p/>
 * If "io.selvotra.android.base.activity.RequestAccountCreationActivity.EXTRA_TITLE" is in the intent,
 * it defines the text for the screen's title.
 */
public class RequestAccountCreationActivity extends BaseActivity {
    private static final String TAG_FRAGMENT = "io.selvotra.android.base.activity.RequestAccountCreationActivity.TAG_FRAGMENT";
    public static final String EXTRA_TITLE = "io.selvotra.android.base.activity.RequestAccountCreationActivity.EXTRA_TITLE";

    private SignUpMethodsFragment accountFragment;

    @Override
    public int getNavigationIconRes() {
        return DrawableIds.ic_close_header;
    }

    /**
     * A dismissal with back is logged to both analytics calls before the default back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        // log events
        Analytics.trackEvent("Account", "RegisterAccountClickX", null);
        Analytics.logEvent("RegisterAccountClickX", "click", null);
        super.onBackPressed();
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_request_account);

        // After recreation the fragment manager already holds the fragment under this tag, so
        // looking it up first avoids building a second one.
        accountFragment = (SignUpMethodsFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (accountFragment == null) {
            accountFragment = new SignUpMethodsFragment();

            Bundle args;
            if (getIntent().getExtras() != null) {
                // Every extra passed in, including EXTRA_TITLE, reaches the fragment as an
                // argument alongside the flag.
                args = getIntent().getExtras();
            } else {
                args = new Bundle();
            }
            args.putBoolean("io.selvotra.android.base.fragment.CreateAccountFragment.EXTRA_STARTED_FOR_RESULT", true);
            accountFragment.setArguments(args);
        }

        // Only a fresh start commits; on recreation the restored fragment is already in the
        // container.
        if (savedInstanceState == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(ViewIds.container, accountFragment, TAG_FRAGMENT);
            t.commit();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Without the extra, the toolbar keeps the title it already has.
        if (getIntent().hasExtra(EXTRA_TITLE)) {
            MarkupParser formatter = new MarkupParser(this);

            toolbar.setTitle(formatter.parse(getIntent().getStringExtra(EXTRA_TITLE)));
        }
    }

    /**
     * Does not call super, so these three calls are the whole screen-view tracking.
     */
    @Override
    public void trackScreenView() {
        MixpanelAnalytics.trackScreen("App Screen Loaded", "RegisterAccount", null);
        Analytics.trackEvent("Account", "RegisterAccountView", null);
        Analytics.logEvent("RegisterAccount", "open", null);
    }
}
