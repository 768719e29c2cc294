/*
 * Shows the account's subscriptions in a list, plus an upgrade button whose look and click action
 * follow the subscription status. The list and button are rebuilt from SubscriptionManager state
 * on resume and on each subscription change. When the red-dot flag is set, they are also rebuilt
 * once two seconds after creation, after that flag is cleared.
 */
package io.selvotra.android.settings.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import io.selvotra.android.base.activity.BaseActivity;

import j9.SubscriptionInfo2;
import j9.SubscriptionItem;
import j9.SubscriptionStatus;

import java.util.ArrayList;
import java.util.List;

import n9.PreferenceStore;
import n9.SessionStore;

import yb.SubscriptionItemAdapter;

import z9.AppExecutors;
import z9.FeatureFlags;
import z9.PaymentManager;
import z9.SubscriptionManager;

import zb.SubscriptionBinding;

import xb.SubscriptionPopupType;

import t9.TrialPopupDialog;

import k9.ActivityHelper;

public class SubscriptionActivity extends BaseActivity {

    /**
     * Null until onCreate inflates it, so updateSubscriptionView2 checks it before use.
     */
    private SubscriptionBinding viewBinding;

    @Override
    protected boolean isUpEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBinding = SubscriptionBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.A1(true);
        viewBinding.subscriptionsList.setLayoutManager(layoutManager);
        viewBinding.subscriptionsList.setNestedScrollingEnabled(false);
        viewBinding.subscriptionsList.setFocusable(false);

        if (FeatureFlags.isSubscriptionRedDotShown()) {
            // Clear the red dot and refresh the view after a short delay
            AppExecutors.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may no longer be active after the 2000 ms delay, so the flag is
                    // then neither cleared nor the view refreshed.
                    if (!isActive()) {
                        return;
                    }
                    PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_SUBSCRIPTION_RED_DOT", false);
                    updateSubscriptionView2();
                }
            }, 2000);
        }
    }

    @Override
    public void onSubscriptionChanged() {
        super.onSubscriptionChanged();

        updateSubscriptionView2();
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateSubscriptionView2();
    }

    private void updateSubscriptionView2() {
        log.debug("updateSubscriptionView()");
        // This guard is needed because the method is also called from the delayed task and from
        // subscription-change callbacks, not just from onResume.
        if (!isActive()) {
            return;
        }

        if (viewBinding == null) {
            return;
        }

        // Rows are rebuilt from scratch on each call and set as a new adapter, so repeated calls
        // don't accumulate rows.
        List<SubscriptionItemAdapter.Item> items = new ArrayList<>();
        SubscriptionInfo2 subscription = SubscriptionManager.getSubscriptionInfo();
        boolean trialUsed = SubscriptionManager.isTrialUsed();
        if (subscription != null
                && subscription.getSubscriptions().size() > 0) {
            // The loop stops at the first inactive item once a row exists or a trial was used, so
            // later items are skipped even if active. For example, with no trial used, [inactive
            // A, active B, inactive C, active D] gives [A, B].
            for (SubscriptionItem subscriptionItem : subscription.getSubscriptions()) {
                // Active subscriptions are listed; the first one is also listed when no trial has been used
                if ((subscriptionItem.getActive() == null || !subscriptionItem.getActive())
                        && (items.size() > 0 || trialUsed)) {
                    break;
                }
                log.debug("adding: " + subscriptionItem.getName() + ", active: " + subscriptionItem.getActive());
                SubscriptionItemAdapter.SubscriptionRow item = new SubscriptionItemAdapter.SubscriptionRow(subscriptionItem);
                items.add(item);
            }
        }

        // With no rows, a single empty row is shown, and its argument, 2 or 1, depends only on
        // whether a trial was used.
        if (items.size() == 0) {
            if (trialUsed) {
                items.add(new SubscriptionItemAdapter.EmptyRow(2));
            } else {
                items.add(new SubscriptionItemAdapter.EmptyRow(1));
            }
        }

        viewBinding.subscriptionsList.setAdapter(new SubscriptionItemAdapter(items, this));
        SubscriptionStatus.Status status = SubscriptionManager.getStatus();
        // For active and trial users, this method leaves the button's visibility and listener
        // untouched.
        if (status == SubscriptionStatus.Status.ACTIVE || status == SubscriptionStatus.Status.TRIAL) {
            return;
        }
        viewBinding.upgradeButton.setVisibility(View.VISIBLE);

        // This default listener opens the pay activity, and only the canStartTrial branch below
        // replaces it.
        viewBinding.upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ActivityHelper.createIntent(SubscriptionActivity.this,
                        "io.selvotra.android.pay.activity.PayActivity"));
            }
        });

        // A store type of 2 shows the TRIAL popup type but keeps the pay-activity listener, unlike
        // the canStartTrial branch.
        if (PaymentManager.getInstance().getStoreType(SessionStore.getInstance().getCurrentAccount()) == 2) {
            viewBinding.upgradeButton.setXml(SubscriptionPopupType.TRIAL);

        } else if (SubscriptionManager.canStartTrial()) {
            viewBinding.upgradeButton.setXml(SubscriptionPopupType.TRIAL);
            viewBinding.upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new TrialPopupDialog().S3(getSupportFragmentManager(), "trialPopup");
                }
            });
        } else if (status == SubscriptionStatus.Status.PAST_DUE) {
            // Reached only when no trial can start and the status is PAST_DUE; every other
            // non-active status falls through to UPGRADE.
            viewBinding.upgradeButton.setXml(SubscriptionPopupType.PAST_DUE);
        } else {
            viewBinding.upgradeButton.setXml(SubscriptionPopupType.UPGRADE);
        }
    }

}
