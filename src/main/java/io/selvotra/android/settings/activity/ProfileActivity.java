/*
 * Shows the account settings screen and turns its rows into actions: data download, account
 * deletion, password change and marketing opt-in. The data download confirmation can come from a
 * row tap or from an intent extra on first launch, and confirming posts a data-download event in
 * the background. Opt-in changes go through AccountRepository and their outcome comes back through
 * the onMarketingOptInChanged callback, which closes the progress dialog that the click opened and
 * updates the switch. The password row is shown only when the stored authentication JSON lists a
 * password provider.
 */
package io.selvotra.android.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import network.AccountRepository;

import api.request.DataDownloadRequest;

import common.IntentFactory;
import app.common.StringIds;
import app.data.AnnotatedDbHelper;
import app.data.Course;
import app.dialog.ConfirmationDialog;
import app.model.UserAuthentication;
import app.ui.binding2.AccountBinding;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.activity.ChangePasswordActivity;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.EventsCompat;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.ThreadDispatcher;

import org.joda.time.DateTime;

public class ProfileActivity extends BaseActivity {
    /**
     * Held so the opt-in callback can set its checked state after the server answers; it is
     * assigned in onCreate.
     */
    private SwitchCompat marketingSwitch;

    private void onMarketingSwitchClicked(View v) {
        // The receiver of the method reference is evaluated at once, so changeMarketingOptIn is
        // called on the click and only its cancel method is handed to the progress dialog. The
        // requested value is the negation of AccountManager.isPremium(), the same flag that seeds
        // the switch in onCreate.
        showProgressDialogWithDelay(AccountRepository.getInstance().changeMarketingOptIn(!AccountManager.getInstance().isPremium())::cancel);
    }

    private void openChangePassword() {
        var i = new Intent(this, ChangePasswordActivity.class);
        startActivity(i);
    }

    private void showDataDownloadDialog() {
        // Read when the dialog is built, so a confirm later still sends the course that was
        // current when the dialog opened.
        var currentCourse = AccountManager.getInstance().getCourse();

        var dialog = new ConfirmationDialog();
        dialog.setListener(new ConfirmationDialog.NoOpConfirmationListener() {
            // A null course is sent with an empty string as its id rather than skipping the event.
            private void sendDataDownloadRequest(Course course) {
                EventsCompat.addEvent(
                    "urn:selvotra:schemas:events:data_download_request:1.0",
                    course != null ? course.uuid : "",
                    new DataDownloadRequest(getString(StringIds.data_download_request_text))
                );
            }

            @Override
            public void onConfirm() {
                log.debug("onConfirmed()");
                new DateTime();

                // The event is sent through ThreadDispatcher's background poster and not inline in
                // the dialog callback.
                ThreadDispatcher.getInstance().postBackground(() -> sendDataDownloadRequest(currentCourse));
            }
        });
        // These keys are the argument names ConfirmationDialog reads, so they must be set before
        // show() and must match its constants exactly.
        var b = new Bundle();
        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.data_download_title));
        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.data_download_text));
        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.data_download_confirm));
        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(StringIds.data_download_cancel));
        dialog.setArguments(b);
        dialog.show(getSupportFragmentManager(), "DataDownloadDialog");
    }

    private void onDataDownloadClicked(View v) {
        showDataDownloadDialog();
    }

    private void onDeleteAccountClicked(View v) {
        startActivity(IntentFactory.createIntent(this, "io.selvotra.android.settings.activity.DeleteAccountActivity"));
    }

    private void onChangePasswordClicked(View v) {
        log.debug("onChangePassword()");
        openChangePassword();
    }

    /**
     * Both outcomes close the progress dialog first; an empty or null message counts as success
     * and shows the fixed success string, otherwise the message itself is shown.
     */
    @Override
    public void onErrorMessage(String message) {
        super.onErrorMessage(message);

        hideProgressDialog();
        if (TextUtils.isEmpty(message)) {
            log.debug("change name success");
            Toast.makeText(this, StringIds.change_name_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            log.debug("change name failed: " + message);
        }
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        var binding = AccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.rowTwo.setOnClickListener(this::onDataDownloadClicked);
        binding.rowThree.setOnClickListener(this::onDeleteAccountClicked);
        binding.rowOne.setOnClickListener(this::onChangePasswordClicked);

        marketingSwitch = binding.switchOne;
        // The initial checked state comes from isPremium(), the same value the click handler
        // negates.
        marketingSwitch.setChecked(AccountManager.getInstance().isPremium());
        binding.rowFour.setOnClickListener(this::onMarketingSwitchClicked);

        // With no account the password row keeps its default visibility; with an account whose
        // authentication string is empty, passwordSet stays false and the row is hidden.
        var account = AccountManager.getInstance().getAccount();
        if (account != null) {
            boolean passwordSet = false;
            if (!TextUtils.isEmpty(account.authentication)) {
                UserAuthentication auth = AnnotatedDbHelper.fromJson(account.authentication, UserAuthentication.class);
                passwordSet = AppUtils.hasPasswordType(auth.getProviders());
            }
            log.debug("passwordSet: " + passwordSet);

            if (!passwordSet) {
                binding.rowOne.setVisibility(View.GONE);
            }
        }

        // Checking savedInstanceState keeps the dialog from being opened a second time when the
        // activity is recreated, since the fragment manager restores a dialog that was already
        // showing.
        if (savedInstanceState == null && getIntent().hasExtra("io.selvotra.android.settings.activity.ProfileActivity.EXTRA_DOWNLOAD_DATA")) {
            showDataDownloadDialog();
        }
    }

    /**
     * An empty reason means success, and only then does the switch move to the value the server
     * reports; a failure shows the reason and leaves the switch as it was.
     */
    @Override
    public void onMarketingOptInChanged(boolean connected, String reason) {
        super.onMarketingOptInChanged(connected, reason);

        hideProgressDialog();
        if (TextUtils.isEmpty(reason)) {
            log.debug("change marketing opt in success");
            // The null check skips the view update if this callback runs before onCreate has
            // assigned the switch.
            if (marketingSwitch != null) {
                marketingSwitch.setChecked(connected);
            }
            Toast.makeText(this, StringIds.marketing_opt_in_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
            log.debug("change marketing opt in failed: " + reason);
        }
    }
}
