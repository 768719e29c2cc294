/*
 * Builds the settings screen: toggles for voice input, sound and theme kept in Preferences, plus
 * help and support links, sign-out, personal data download, account deletion or guest data
 * clearing, and the app version. Each toggle reads its stored flag once to set the switch and
 * label, and on each click re-reads, inverts and stores it, then refreshes the UI and reports
 * analytics. The guest flag read once in onCreate decides which rows show and what the delete row
 * does, while the data and support rows check guest status again when clicked. Guests sent to
 * account creation come back through onActivityResult, which rebuilds the back stack so they land
 * on the screen they asked for. Data download and deletion requests become Event objects built on
 * a background thread and added to EventQueue.
 */
package io.selvotra.android.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.selvotra.android.api.model.AccountSettings;
import io.selvotra.android.api.model.CustomerSupport;
import io.selvotra.android.api.model.Subscription;
import io.selvotra.android.base.ActivityIntents;
import io.selvotra.android.base.R;
import io.selvotra.android.base.audio.SoundPlayer;
import io.selvotra.android.base.data.EventQueue;
import io.selvotra.android.base.data.JsonUtils;
import io.selvotra.android.base.data.Preferences;
import io.selvotra.android.base.data.Session;
import io.selvotra.android.base.data.model.Account;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.data.model.Event;
import io.selvotra.android.base.data.payload.DataDownloadRequestData;
import io.selvotra.android.base.data.payload.DeletionRequestData;
import io.selvotra.android.base.dialog.ConfirmationDialog;
import io.selvotra.android.base.utils.Analytics;
import io.selvotra.android.base.utils.AsyncRunner;
import io.selvotra.android.base.utils.DrawableUtils;
import io.selvotra.android.base.utils.LinkUtils;
import io.selvotra.android.base.utils.Tracker;
import io.selvotra.android.base.utils.Utils;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.HashMap;

/**
 * The logger and context used throughout are not declared here, so they come from BaseActivity.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // Snapshot taken once: sign-out visibility, delete labels and the delete dialog all use
        // this value, even if the session changes while the screen is open.
        final boolean isGuest = Session.getInstance().isGuest();

        final View speech_input_button = Utils.findView(this, R.id.speechInputButton);
        // With no speech recognition service the whole row is hidden and the voice preference is
        // neither shown nor changed.
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            final TextView speech_button_text = Utils.findView(this, R.id.speechButtonText);
            final SwitchCompat speech_input_switch = Utils.findView(this, R.id.speechInputSwitch);

            // Defaults to true, so voice input counts as on until the user first turns it off.
            boolean s = Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true);

            speech_button_text.setText(s ? R.string.account_additional_settings_speech_enabled_lbl : R.string.account_additional_settings_speech_disabled_lbl);
            speech_input_switch.setChecked(s);

            speech_input_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.debug("onSpeechInputButtonClick()");
                    // Inverts the stored value rather than the switch, so the stored preference
                    // stays the source of truth; e.g. stored true gives s false, which is saved,
                    // shows the disabled label, unchecks the switch and sends SpeakingFeatureOff.
                    boolean s = !Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true);

                    Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", s);

                    speech_button_text.setText(s ? R.string.account_additional_settings_speech_enabled_lbl : R.string.account_additional_settings_speech_disabled_lbl);
                    speech_input_switch.setChecked(s);

                    if (s) {
                        Analytics.getInstance().trackEvent("SpeakingAlternativeInput", "SpeakingFeatureOn", null);
                    } else {
                        Analytics.getInstance().trackEvent("SpeakingAlternativeInput", "SpeakingFeatureOff", null);
                    }
                }
            });
        } else {
            speech_input_button.setVisibility(View.GONE);
        }

        final View audio_button = Utils.findView(this, R.id.audioButton);
        final TextView audio_button_text = Utils.findView(this, R.id.audioButtonText);
        final SwitchCompat audio_switch = Utils.findView(this, R.id.audioSwitch);

        // Sound defaults to on when the key has never been written.
        boolean a = Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SOUND_ON", true);

        audio_switch.setChecked(a);
        audio_button_text.setText(a ? R.string.account_additional_settings_audio_on_lbl : R.string.account_additional_settings_audio_off_lbl);

        audio_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("onAudioButtonClick()");
                // Same read, invert and store pattern as the voice toggle, with default true.
                boolean a = !Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SOUND_ON", true);

                Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SOUND_ON", a);

                audio_switch.setChecked(a);

                audio_button_text.setText(a ? R.string.account_additional_settings_audio_on_lbl : R.string.account_additional_settings_audio_off_lbl);

                Tracker.getInstance().track(a ? "enable" : "disable", "sound", "toggle");

                Analytics.getInstance().trackEvent("Activity", a ? "Audio on" : "Audio off", null);

                // Runs after putBoolean, so the new value is already stored when the player is
                // notified.
                SoundPlayer.getInstance().onSoundSettingChanged();
            }
        });

        final View theme_button = Utils.findView(this, R.id.themeButton);
        final TextView theme_button_text = Utils.findView(this, R.id.themeButtonText);
        final SwitchCompat theme_switch = Utils.findView(this, R.id.themeSwitch);

        // Dark mode defaults to off; true shows the cosmos label and false the paper label.
        boolean dm = Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_DARK_MODE", false);

        theme_switch.setChecked(dm);
        theme_button_text.setText(dm ? R.string.account_additional_settings_theme_cosmos_lbl : R.string.account_additional_settings_theme_paper_lbl);

        theme_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                logger.debug("onThemeButtonClick()");

                // Inverts the stored flag with the same default of false used above, so a first
                // click turns dark mode on.
                boolean dm = !Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_DARK_MODE", false);

                Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_DARK_MODE", dm);

                theme_switch.setChecked(dm);
                theme_button_text.setText(dm ? R.string.account_additional_settings_theme_cosmos_lbl : R.string.account_additional_settings_theme_paper_lbl);

                Tracker.getInstance().track(dm ? "enable" : "disable", "dark mode", "toggle");

                Analytics.getInstance().trackEvent("Activity", dm ? "Dark mode on" : "Dark mode off", null);

                // Relaunches the screens after a theme change: TaskStackBuilder starts the hub
                // activity (view 4, courses tab) as the new task root with the settings screen on
                // top, so both are created again and the user stays in settings.
                TaskStackBuilder b = TaskStackBuilder.create(SettingsActivity.this);

                Intent i = new Intent(SettingsActivity.this, SelvotraActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 4);
                i.putExtra("io.selvotra.android.fragment.AccountFragment.EXTRA_TAB", "courses");
                b.addNextIntent(i);

                i = new Intent(SettingsActivity.this, SettingsActivity.class);
                b.addNextIntent(i);

                b.startActivities();
            }
        });

        // No account means no FAQ link; a null or empty link hides the whole help container, not
        // just the button.
        final String help_url;
        final Account account = Session.getInstance().getAccount();
        if (account != null) {
            help_url = LinkUtils.getLink(account, "faq");
        } else {
            help_url = null;
        }

        final View help_button = Utils.findView(this, R.id.helpButton);
        View help_button_container = Utils.findView(this, R.id.helpButtonContainer);
        if (!TextUtils.isEmpty(help_url)) {
            help_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.debug("onHelp()");

                    // Thrown when no installed app can view the URL; the error is logged and the
                    // user sees nothing.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(help_url));
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        logger.error(ex, true);
                    }
                }
            });
        } else {
            help_button_container.setVisibility(View.GONE);
        }

        View support_button = Utils.findView(this, R.id.supportButton);
        support_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("onFeedback()");

                // see if we have the support-form enabled
                if (account != null && account.settingsJson != null) {
                    // The account settings JSON is parsed again on every click, and Utils picks
                    // the active subscription from it.
                    Subscription subscription = Utils.getActiveSubscription(JsonUtils.fromJson(account.settingsJson, AccountSettings.class).getSubscriptions());

                    if (subscription != null) {
                        // Only an explicit false opens the in-app support form and returns; a free
                        // plan or a null value falls through to the feedback path below.
                        Boolean b = subscription.getPlan().isFree();

                        if (b != null && !b) {
                            Intent i = ActivityIntents.create(SettingsActivity.this, ActivityIntents.WEB_PAGE);
                            i.putExtra(ActivityIntents.EXTRA_PAGE_ID, "support-form");

                            startActivity(i);
                            return;
                        }
                    }
                }

                // Fallback order: an external feedback link if the account has one, else account
                // creation for guests, else the in-app FeedbackActivity.
                String feedback_url = null;

                if (account != null) {
                    feedback_url = LinkUtils.getLink(account, "feedback");
                }

                if (!TextUtils.isEmpty(feedback_url)) {

                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(feedback_url));
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        logger.error(ex, true);
                    }
                } else if (Session.getInstance().isGuest()) {
                    Intent i = new Intent(SettingsActivity.this, RequestAccountCreationActivity.class);
                    i.putExtra("io.selvotra.android.base.activity.RequestAccountCreationActivity.EXTRA_DESCRIPTION", getString(R.string.account_additional_settings_support_txt));
                    i.putExtra("io.selvotra.android.base.activity.RequestAccountCreationActivity.EXTRA_TITLE", getString(R.string.account_additional_settings_download_data_lbl));
                    // Request code 2 makes onActivityResult rebuild a stack ending on
                    // FeedbackActivity once the guest has an account.
                    startActivityForResult(i, 2);
                } else {
                    Intent i = new Intent(SettingsActivity.this, FeedbackActivity.class);
                    startActivity(i);
                }
            }
        });

        Course course = Session.getInstance().getCourse();

        // Stays null without a course, and then the support description is hidden.
        CustomerSupport support_info = null;
        if (course != null) {
            support_info = JsonUtils.fromJson(course.supportJson, CustomerSupport.class);
        }

        SelvotraTextView suport_text = Utils.findView(this, R.id.supportButtonDesc);
        if (support_info != null) {
            suport_text.setXmlWithData(R.string.account_additional_settings_customer_support_txt, support_info.getDetails(), null);
        } else {
            suport_text.setVisibility(View.GONE);
        }

        ImageView support_lock_icon = Utils.findView(this, R.id.supportButtonLockIcon);
        // Unlimited access is checked first, so it wins over a locked state; the lock icon is
        // tinted with the theme attribute source_tertiary, and neither state hides the icon.
        if (Utils.hasUnlimitedAccess()) {
            support_lock_icon.setVisibility(View.VISIBLE);
            support_lock_icon.setImageResource(R.drawable.ic_tab_unlimited);
        } else if (Utils.isAccessLocked()) {
            support_lock_icon.setVisibility(View.VISIBLE);
            Drawable drawable = getDrawable(R.drawable.ic_tab_locked);
            DrawableUtils.tint(this, drawable, R.attr.source_tertiary);
            support_lock_icon.setImageDrawable(drawable);
        } else {
            support_lock_icon.setVisibility(View.GONE);
        }

        View signout_button = Utils.findView(this, R.id.signOutButton);
        // Guests have no sign-out row.
        if (isGuest) {
            signout_button.setVisibility(View.GONE);
        } else {
            signout_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.debug("onSignOut()");
                    // Read before signOut() so the broadcast still carries the id of the user who
                    // is leaving.
                    String user_id = Session.getInstance().getUserId();

                    // track
                    Tracker.getInstance().track("signout", "application", null);

                    // sign out
                    Session.getInstance().signOut();

                    // send signed out broadcast
                    Intent i = new Intent("io.selvotra.android.base.listener.ModuleReceiver.ACTION_BROADCAST");
                    // Limits delivery to receivers inside this app's own package.
                    i.setPackage(getPackageName());
                    i.putExtra("io.selvotra.android.base.listener.ModuleReceiver.EXTRA_EVENT", "io.selvotra.android.base.listener.ModuleReceiver.EVENT_SIGN_OUT");
                    i.putExtra("io.selvotra.android.base.listener.ModuleReceiver.EXTRA_DATA", user_id);
                    sendBroadcast(i);
                }
            });
        }

        SelvotraTextView version_text = Utils.findView(this, R.id.versionText);
        HashMap<String, String> p = new HashMap<>();
        // The version name fills the "version" placeholder in the text_version string.
        p.put("version", Utils.getVersionName(context));
        version_text.setXmlWithArgs(R.string.text_version, p);

        View data_button = Utils.findView(this, R.id.dataButton);
        data_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest status is read again at click time; guests must first create an account
                // (request code 1), while signed-in users get the confirmation dialog at once.
                if (Session.getInstance().isGuest()) {
                    Intent i = new Intent(SettingsActivity.this, RequestAccountCreationActivity.class);
                    i.putExtra("io.selvotra.android.base.activity.RequestAccountCreationActivity.EXTRA_DESCRIPTION", getString(R.string.account_additional_settings_download_data_txt));
                    i.putExtra("io.selvotra.android.base.activity.RequestAccountCreationActivity.EXTRA_TITLE", getString(R.string.account_additional_settings_download_data_lbl));
                    startActivityForResult(i, 1);
                } else {
                    showDataDownloadDialog();
                }
            }
        });

        View delete_btn = Utils.findView(this, R.id.deleteButton);
        // The same delete button serves both cases; only guests get the clear-data labels here.
        if (isGuest) {
            SelvotraTextView delete_text = Utils.findView(this, R.id.deleteText);
            SelvotraTextView delete_desc = Utils.findView(this, R.id.deleteDesc);
            delete_text.setXml(R.string.account_additional_settings_clear_data_lbl);
            delete_desc.setXml(R.string.account_additional_settings_clear_data_txt);
        }
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmationDialog dialog = new ConfirmationDialog();
                dialog.setListener(new ConfirmationDialog.Listener() {
                    @Override
                    public void onConfirmed() {
                        SettingsActivity.this.logger.debug("onConfirmed()");

                        // For guests, signing out resets the local guest data and no server
                        // request is made.
                        if (isGuest) {
                            // reset the guest account data
                            Session.getInstance().signOut();

                            Analytics.getInstance().trackEvent("Account", "ClearLearningDataClear", null);
                        } else {
                            // Created on the UI thread before the background work; its string form
                            // becomes the event id.
                            final org.a.a.b_2 requestId = new org.a.a.b_2();

                            AsyncRunner runner = AsyncRunner.getInstance();
                            runner.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    Event req = new Event();
                                    req.id = requestId.toString();
                                    // Sequence number and client id are read on the background
                                    // thread just before the event is queued.
                                    req.sequenceNumber = Preferences.getInstance().getSequenceNumber();
                                    req.clientId = Preferences.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
                                    req.version = 1L;
                                    // Differs from the data download event only in this schema and
                                    // the payload type.
                                    req.schema = "urn:selvotra:schemas:events:deletion_request:1.0";
                                    req.data = JsonUtils.toJson(new DeletionRequestData(getString(R.string.course_language_code)));
                                    // Uses the account captured in onCreate; with no account the
                                    // event gets an empty user id.
                                    req.userId = (account != null) ? account.uuid : "";

                                    EventQueue.getInstance().add(req);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled() {
                        if (isGuest) {
                            Analytics.getInstance().trackEvent("Account", "ClearLearningDataCancel", null);
                        }
                    }
                });

                // Title, text and positive button depend on the guest snapshot; the cancel label
                // is shared by both versions of the dialog.
                Bundle b = new Bundle();
                b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(isGuest ? R.string.account_additional_settings_clear_data_confirmation_title : R.string.account_profile_delete_your_account_confirmation_title));
                b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(isGuest ? R.string.account_additional_settings_clear_data_confirmation_text : R.string.account_profile_delete_your_account_confirmation_text));
                b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(isGuest ? R.string.account_additional_settings_clear_data_confirmation_clear : R.string.account_profile_delete_your_account_confirmation_send_email));
                b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(R.string.account_profile_delete_your_account_confirmation_cancel_button));
                dialog.setArguments(b);

                dialog.show(getSupportFragmentManager(), "DataDownloadDialog");

                // The view event is sent only for guests, after the dialog is shown.
                if (isGuest) {
                    Analytics.getInstance().trackEvent("Account", "ClearLearningDataView", null);
                }
            }
        });

        View debug_btn = Utils.findView(this, R.id.debugButton);
        // The debug row is always hidden here.
        debug_btn.setVisibility(View.GONE);

        // Opens the download dialog only on a fresh launch carrying this extra, as set up by
        // onActivityResult, and not when the activity is recreated from saved state.
        if (savedInstanceState == null && getIntent().hasExtra("io.selvotra.android.base.activity.SettingsActivity.EXTRA_DOWNLOAD_DATA")) {
            showDataDownloadDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the account creation requests started above arrive here.
        logger.debug("onActivityResult() requestCode: " + requestCode + ", resultCode: " + resultCode);

        // Code 1 follows a guest's request to download data: after account creation it rebuilds
        // hub then settings with EXTRA_DOWNLOAD_DATA, and finishes this instance so the new
        // settings screen opens the download dialog.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            TaskStackBuilder b = TaskStackBuilder.create(this);

            Intent i = new Intent(this, SelvotraActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 4);
            b.addNextIntent(i);

            i = new Intent(this, SettingsActivity.class);
            i.putExtra("io.selvotra.android.base.activity.SettingsActivity.EXTRA_DOWNLOAD_DATA", true);
            b.addNextIntent(i);

            b.startActivities();
            finish();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            TaskStackBuilder b = TaskStackBuilder.create(this);

            Intent i = new Intent(this, SelvotraActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 4);
            b.addNextIntent(i);

            i = new Intent(this, SettingsActivity.class);
            b.addNextIntent(i);

            i = new Intent(this, FeedbackActivity.class);
            b.addNextIntent(i);

            b.startActivities();
            finish();
        } else {
            // Any other code, or a result that is not RESULT_OK, goes to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks for confirmation, then queues a data download request. The account is read when the
     * dialog is built, not taken from onCreate, so it reflects the session at that moment.
     */
    private void showDataDownloadDialog() {
        final Account account = Session.getInstance().getAccount();
        ConfirmationDialog dialog = new ConfirmationDialog();
        // Only onConfirmed is handled; cancelling queues nothing and sends no analytics.
        dialog.setListener(new ConfirmationDialog.Listener() {
            @Override
            public void onConfirmed() {
                SettingsActivity.this.logger.debug("onConfirmed()");
                // Its string form becomes the event id, as in the deletion request.
                final org.a.a.b_2 requestId = new org.a.a.b_2();

                AsyncRunner runner = AsyncRunner.getInstance();
                runner.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        Event req = new Event();
                        req.id = requestId.toString();
                        req.sequenceNumber = Preferences.getInstance().getSequenceNumber();
                        req.clientId = Preferences.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
                        req.version = 1L;
                        req.schema = "urn:selvotra:schemas:events:data_download_request:1.0";
                        req.data = JsonUtils.toJson(new DataDownloadRequestData(getString(R.string.course_language_code)));
                        // An empty user id is sent when no account is signed in.
                        req.userId = (account != null) ? account.uuid : "";

                        EventQueue.getInstance().add(req);
                    }
                });
            }
        });

        Bundle b = new Bundle();
        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.account_additional_settings_data_download_confirmation_title));
        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(R.string.account_additional_settings_data_download_confirmation_txt));
        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(R.string.account_additional_settings_data_download_confirmation_positive_button));
        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(R.string.account_additional_settings_data_download_confirmation_negative_button));
        dialog.setArguments(b);

        // Shown through the support fragment manager with the same tag the delete dialog uses.
        dialog.show(getSupportFragmentManager(), "DataDownloadDialog");
    }

    @Override
    protected void trackScreenView() {
        super.trackScreenView();
        // Reports this screen under the account/additional-settings name after the base tracking
        // runs.
        Analytics.getInstance().trackScreen("account/additional-settings");
    }

    @Override
    protected boolean hasParentScreen() {
        return true;
    }
}
