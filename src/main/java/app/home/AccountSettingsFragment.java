/*
 * Builds the account settings screen. onCreateView inflates the form binding and wires each row to
 * an action: another screen, a store page or an info toast. It also fills the name and version
 * fields, and shows a verification row when the stored account's email is not confirmed.
 * updateSubscriptionUi redraws the subscription rows each time the view model's state changes, and
 * onResume asks the view model to refresh. The name is saved through AccountRepository either on
 * the keyboard's Done action or in onPause once the text watcher has set nameChanged. onCreateView
 * observes the view model that onCreate creates.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import app.analytics2.Analytics;
import app.data.AnnotatedDbHelper;
import app.data.User;
import app.model.UserAuthentication;
import app.resources.DrawableIds;
import app.resources.Ids;
import app.util.UiUtils;
import app.util.UiUtilsK;
import app.view.binding.ToolbarFormBinding;

import billing.PurchaseRecord;

import network.AccountRepository;
import network.ApiCallback;
import network.AppConstants;

import hub.model.AccountViewModel;

import io.selvotra.android.business.data.AccountManager;

import java.util.HashMap;
import java.util.Map;

import common.IntentFactory;
import shared.StringIds;

public class AccountSettingsFragment extends BaseSettingsFragment {
    /**
     * Set in onCreateView. updateSubscriptionUi returns early while it is null, but onPause and
     * onResume read it directly.
     */
    private ToolbarFormBinding binding;
    /**
     * Created in onCreate and scoped to this fragment; its state drives the subscription section.
     */
    private AccountViewModel viewModel;
    /**
     * The watcher is added after the initial setText, so filling in the stored name does not set
     * this; only later edits do. Nothing resets it, so once set, every onPause compares the field
     * with the stored name.
     */
    private boolean nameChanged = false;


    private void onSignOutClicked(View view) {
        logger.log("onSignOut()");
        AccountManager.getInstance().signOut(true);
    }

    private void onHelpClicked(View view) {
        Intent helpSettingsIntent = IntentFactory.create(getActivity(), "io.selvotra.android.settings.activity.HelpSettingsActivity");
        startActivity(helpSettingsIntent);
    }

    private void onProfileClicked(boolean isTrial, View view) {
        Intent profileIntent;
        if (isTrial) {
            profileIntent = IntentFactory.create(getActivity(), "io.selvotra.android.settings.activity.ProfileWithoutAccountActivity");
        } else {
            profileIntent = IntentFactory.create(getActivity(), "io.selvotra.android.settings.activity.ProfileActivity");
        }
        startActivity(profileIntent);
    }

    private void onChangeEmailClicked(View view) {
        Intent changeEmailIntent = IntentFactory.create(activity, "io.selvotra.android.settings.activity.ChangeEmailActivity");
        startActivity(changeEmailIntent);
    }

    /**
     * Handles only the Done IME action and returns true to mark it consumed; any other action
     * returns false so default handling runs. On Done the text is compared with getAccountToken,
     * the same value onCreateView filled the field with, and a save starts only when they differ.
     * A null stored value never equals the text, so Done then always sends the name. The request's
     * cancel method is handed to hideModal.
     */
    private boolean onNameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String name = v.getText().toString();
            String prevName = AccountManager.getInstance().getAccountToken();
            if (!name.equals(prevName)) {
                logger.log("change full name: " + name);
                hideModal(AccountRepository.getInstance().changeName(name)::cancel);
            }
            return true;
        }
        return false;
    }

    /** The answer to the name's save: the progress dialog that Done shows goes, and the outcome shows as on the profile screen. */
    @Override
    public void onNameChanged(String error) {
        activity.hideProgressDialog();
        // A null or empty error counts as success and shows the success string; any other error
        // text is shown as the message itself.
        Toast.makeText(activity, TextUtils.isEmpty(error) ? getString(StringIds.change_name_success) : error, Toast.LENGTH_SHORT).show();
    }

    private void onResendEmailClicked(User user, View v) {
        // The tapped view is disabled before the request goes out. On success the toast gets the
        // user's email under the email key.
        v.setEnabled(false);
        AccountRepository.getInstance().getApi().getVerifications().enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(String status) {
                Map<String, String> params = new HashMap<>();
                params.put("email", user.email);
                UiUtils.showToast(activity, DrawableIds.emailIcon, StringIds.confirmationEmailSent, params);
            }

            @Override
            public void onError(String error, int code) {
            }
        });
    }

    private void onWebSubscriptionClicked(Map<String, String> variables, View v) {
        openActionWithParams(StringIds.accessEndDateInfo, variables);
    }

    private void onTrialDetailsClicked(Map<String, String> variables, View v) {
        openActionWithParams(StringIds.accessEndDateInfo, variables);
    }

    private void onPurchaseClicked(View v) {
        openActionWithParams(StringIds.purchaseInfo, null);
    }

    private void onSubscribeClicked(View v) {
        startActivity(UiUtils.adaptyPaywallIntent(activity));
    }

    private void onRateAppClicked(View view) {
        logger.log("onRating()");
        // The market URI carries this app's own package name, so the store opens this app's
        // listing.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + app.getPackageName()));
        startActivity(intent);
    }

    private void onPurchaseDetailsClicked(Map<String, String> variables, View v) {
        openActionWithParams(StringIds.accessEndDateInfo, variables);
    }

    private void onGoogleSubscriptionsClicked(View view) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The package in this web address is fixed in the string rather than read from the app at
        // run time.
        intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions?package=io.selvotra.android"));
        startActivity(intent);
    }

    private void onAppleSubscriptionsClicked(View v) {
        openActionWithParams(StringIds.appleSubscriptionInfo, null);
    }

    /**
     * Every info action ends here. It shows a toast with the info icon and tint, the given text id
     * and optional variables. The purchase and store-info callers pass null; the details callers
     * pass the access end date map.
     */
    private void openActionWithParams(int stringId, Map<String, String> variables) {
        UiUtils.showToastWithIcon(activity, DrawableIds.infoIcon, Ids.toastTint, stringId, variables);
    }

    /**
     * Redraws three parts from one state: the rate row, the badge and the subscription footer. It
     * returns at once while binding is null.
     */
    private void updateSubscriptionUi(AccountViewModel.AccountState accountState) {
        if (binding == null) {
            return;
        }

        // rate app
        {
            // The rate row shows only for a subscribed account that may rate; otherwise GONE
            // removes it from the layout.
            if (accountState.getSubscription() != null && accountState.canRateApp()) {
                binding.headerContainer.setVisibility(View.VISIBLE);
                binding.headerContainer.setOnClickListener(this::onRateAppClicked);
            } else {
                binding.headerContainer.setVisibility(View.GONE);
            }
        }

        // badge icon
        {
            binding.badgeIcon.setVisibility(accountState.showBadge() ? View.VISIBLE : View.GONE);
        }

        // subscription
        {
            // Both are reset first because the branches below set them only in some cases. Without
            // the reset, a listener or status from an earlier state would remain. For example, a
            // trial subscription with no access period leaves the footer with no listener at all.
            binding.footerContainer.setOnClickListener(null);
            binding.statusText.setVisibility(View.GONE);
            // Built only when an access period exists. It holds one entry, the end date formatted
            // by formatRelativeDate under learning_access_end_date. Every details handler needs
            // it, so none is attached when it is null.
            Map<String, String> variables = accountState.getAccessPeriod() != null
                    ? MapUtils.mapOf("learning_access_end_date", UiUtilsK.formatRelativeDate(activity, accountState.getAccessPeriod().getEndDate()))
                    : null;
            // Case order matters: a subscription wins over plain access, and access wins over the
            // trial and expiry states. Within a subscription, cancelled is checked before paused
            // and on hold, so one flagged as both cancelled and paused shows as cancelled.
            if (accountState.getSubscription() != null) {
                if (accountState.getSubscription().isCancelled()) {
                    binding.statusText.setXml(StringIds.subscriptionCancelled);
                    binding.statusText.setVisibility(View.VISIBLE);
                } else if (accountState.getSubscription().isPaused()) {
                    binding.statusText.setXml(StringIds.subscriptionPaused);
                    binding.statusText.setVisibility(View.VISIBLE);
                } else if (accountState.getSubscription().isOnHold()) {
                    binding.statusText.setXml(StringIds.subscriptionOnHold);
                    binding.statusText.setVisibility(View.VISIBLE);
                } else {
                    binding.statusText.setXml(StringIds.subscriptionActive);
                    binding.statusText.setVisibility(View.VISIBLE);
                }
                // The footer target follows the subscription kind. A trial shows the end date
                // details, a GOOGLE store subscription opens the store's subscriptions page, and
                // an APPLE one shows an info toast. Any other store falls back to the end date
                // details. Trial and other-store subscriptions get no listener without an access
                // period.
                if (accountState.getSubscription().isTrial()) {
                    if (variables != null) {
                        binding.footerContainer.setOnClickListener(v -> onTrialDetailsClicked(variables, v));
                    }
                } else if (accountState.getSubscription().getStore() == PurchaseRecord.StoreType.GOOGLE) {
                    binding.footerContainer.setOnClickListener(this::onGoogleSubscriptionsClicked);
                } else if (accountState.getSubscription().getStore() == PurchaseRecord.StoreType.APPLE) {
                    binding.footerContainer.setOnClickListener(this::onAppleSubscriptionsClicked);
                } else if (variables != null) {
                    binding.footerContainer.setOnClickListener(v -> onWebSubscriptionClicked(variables, v));
                }
            } else if (accountState.hasAccess()) {
                // Access without a subscription is shown as active. The footer shows the end date
                // details when a date exists, otherwise general purchase info.
                binding.statusText.setXml(StringIds.subscriptionActive);
                binding.statusText.setVisibility(View.VISIBLE);
                if (variables != null) {
                    binding.footerContainer.setOnClickListener(v -> onPurchaseDetailsClicked(variables, v));
                } else {
                    binding.footerContainer.setOnClickListener(this::onPurchaseClicked);
                }
            } else {
                // With neither subscription nor access, the footer always opens the paywall. The
                // status shows only for an active trial or expired access and otherwise stays
                // hidden from the reset above.
                binding.footerContainer.setOnClickListener(this::onSubscribeClicked);
                if (accountState.isTrialActive()) {
                    binding.statusText.setXml(StringIds.trialActive);
                    binding.statusText.setVisibility(View.VISIBLE);
                } else if (accountState.isAccessExpired()) {
                    binding.statusText.setXml(StringIds.accessExpired);
                    binding.statusText.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public String getScreenName() {
        return "Account";
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        Analytics.trackEvent("account", "open", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ToolbarFormBinding.inflate(inflater, container, false);

        // Read once per view. The profile click keeps this value until the view is recreated, even
        // if the trial status changes.
        boolean isTrial = AccountManager.getInstance().isTrial();

        Map<String, String> params = new HashMap<>();
        params.put("version", AppConstants.Build.versionName);
        binding.hintText.setXmlResource(StringIds.versionText, params);
        binding.countText.setOnClickListener(this::onSignOutClicked);
        binding.filterContainer.setOnClickListener(this::onHelpClicked);
        binding.listContainer.setOnClickListener(v -> {
            onProfileClicked(isTrial, v);
        });
        binding.logo.setOnClickListener(this::onChangeEmailClicked);
        // The account id field is display only; onResume fills it.
        binding.searchInput.setEnabled(false);

        // The field is left empty when the stored value is null. onPause treats null as an empty
        // string, so an untouched empty field still matches.
        String fullName = AccountManager.getInstance().getAccountToken();
        if (fullName != null) {
            binding.noteInput.setText(fullName);
        }

        // Two save paths share this field. Done saves at once behind a cancellable modal, while
        // the watcher below only flags the edit for onPause.
        binding.noteInput.setOnEditorActionListener(this::onNameEditorAction);
        binding.noteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nameChanged = true;
            }
        });

        // The section and its divider are hidden together so that no stray divider remains.
        if (UiUtils.isFreeInputLimited()) {
            binding.sectionContainer.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
        }

        {
            User user = AccountManager.getInstance().getAccount();
            if (user != null) {
                boolean emailConfirmed = false;
                // The email counts as confirmed only when the authentication JSON exists and its
                // emailVerified is present and true. Missing JSON, a null flag or false all show
                // the verification row.
                if (!TextUtils.isEmpty(user.authentication)) {
                    UserAuthentication userAuth = AnnotatedDbHelper.fromJson(user.authentication, UserAuthentication.class);
                    if (userAuth.getEmailVerified() != null && userAuth.getEmailVerified()) {
                        emailConfirmed = true;
                    }
                }
                logger.log("emailConfirmed: " + emailConfirmed);
                if (!emailConfirmed) {
                    binding.constraintContainer.setVisibility(View.VISIBLE);
                    // The listener captures this user object, so a resend uses the email read when
                    // the view was created.
                    binding.titleText.setOnClickListener(v -> {
                        onResendEmailClicked(user, v);
                    });
                }
            }
        }

        // Tied to the view lifecycle owner, so updates stop when this view is destroyed and each
        // new view observes afresh.
        viewModel.getState().observe(getViewLifecycleOwner(), this::updateSubscriptionUi);

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves on leaving only after an edit. A null stored name is compared as empty, so an
        // edited field that ends up empty with no stored name sends nothing. Unlike Done, this
        // path shows no modal and keeps no handle to cancel the request.
        if (nameChanged) {
            String name = binding.noteInput.getText().toString();
            String prevName = AccountManager.getInstance().getAccountToken();
            if (prevName == null) {
                prevName = "";
            }
            if (!TextUtils.equals(name, prevName)) {
                logger.log("change full name: " + name + ", prev name: " + prevName);
                AccountRepository.getInstance().changeName(name);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including returns from the screens this fragment opens.
        viewModel.refresh();

        // Written on every resume; when the id is null the field keeps its previous text.
        String accountId = AccountManager.getInstance().getAccountId();
        if (accountId != null) {
            binding.searchInput.setText(accountId);
        }
    }
}
