package io.selvotra.android.base.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import io.selvotra.android.base.DrawableIds;
import io.selvotra.android.base.LayoutIds;
import io.selvotra.android.base.ViewIds;
import io.selvotra.android.base.fragment.CreateAccountFragment;
import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.EventTracker;
import io.selvotra.android.base.view.TextFormatter;

/**
 * Activity used for requesting account registrations from other screens.
 * <p/>
 * If "io.selvotra.android.base.activity.RequestAccountCreationActivity.EXTRA_TITLE" is in the intent,
 * it defines the text for the screen's title.
 */
public class RequestAccountCreationActivity extends BaseActivity {
    /**
     * Tag used to find the existing fragment again after the activity is recreated.
     */
    private static final String TAG_FRAGMENT = "io.selvotra.android.base.activity.RequestAccountCreationActivity.TAG_FRAGMENT";
    public static final String EXTRA_TITLE = "io.selvotra.android.base.activity.RequestAccountCreationActivity.EXTRA_TITLE";

    private CreateAccountFragment accountFragment;

    @Override
    public int getCloseIconRes() {
        return DrawableIds.ic_close_header;
    }

    /**
     * Leaving with back or close is logged as a click on the X before the normal back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        // log events
        AnalyticsTracker.getInstance().trackEvent("Account", "RegisterAccountClickX", null);
        EventTracker.getInstance().logEvent("click", "RegisterAccountClickX", null);
        super.onBackPressed();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_request_account);

        // Reuse the fragment the FragmentManager kept across recreation instead of always building
        // a new one.
        accountFragment = (CreateAccountFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (accountFragment == null) {
            accountFragment = new CreateAccountFragment();

            // All of the launching intent's extras, EXTRA_TITLE included, are passed on as the
            // fragment's arguments, plus a flag marking it as started for a result.
            Bundle args;
            if (getIntent().getExtras() != null) {
                args = getIntent().getExtras();
            } else {
                args = new Bundle();
            }
            args.putBoolean("io.selvotra.android.base.fragment.CreateAccountFragment.EXTRA_STARTED_FOR_RESULT", true);
            accountFragment.m(args);
        }

        // Only on a fresh start. After recreation the FragmentManager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.b(ViewIds.container, accountFragment, TAG_FRAGMENT);
            t.a();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The title is replaced only when the extra is present. It is run through TextFormatter,
        // so the extra may carry markup.
        if (getIntent().hasExtra(EXTRA_TITLE)) {
            TextFormatter formatter = new TextFormatter(this);

            toolbar.setTitle(formatter.format(getIntent().getStringExtra(EXTRA_TITLE)));
        }
    }

    @Override
    protected void onScreenOpened() {
        AnalyticsTracker.getInstance().trackScreen("RegisterAccount");
        AnalyticsTracker.getInstance().trackEvent("Account", "RegisterAccountView", null);
        EventTracker.getInstance().logEvent("open", "RegisterAccount", null);
    }
}
