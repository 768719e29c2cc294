/*
 * Builds the additional-settings screen entirely in onCreate. Each row is wired either to a stored
 * preference, to navigation, or to background work. The three toggle rows (speech input, sound,
 * dark mode) read a boolean from PreferenceStore to set the initial label and switch. On each
 * click they re-read that stored value, invert it and write it back, so the preference, not the
 * switch widget, decides the state. Help and feedback links come from the current course, and its
 * feature flags can lock the support form. Data download and deletion show a ConfirmationDialog
 * and, on confirm, queue a DataRequestEvent into DataStore from a background thread.
 */
package io.selvotra.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.api.model.AccountSettings;
import io.selvotra.android.api.model.FeatureFlags;
import io.selvotra.android.dialog.ConfirmationDialog;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.EventSerializer;
import io.selvotra.android.data.DataStore;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.data.payload.DataDownloadRequest;
import io.selvotra.android.data.payload.DeletionRequest;
import io.selvotra.android.data.model.Course;
import io.selvotra.android.data.model.DataRequestEvent;
import io.selvotra.android.data.model.UserSession;
import io.selvotra.android.service.model.Support.ContactSupport;
import io.selvotra.android.sync.CourseDataSync;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.ContentUrls;
import io.selvotra.android.utils.EventTracker2;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;

import java.util.HashMap;

/**
 * logger and appContext are inherited from BaseActivity, and the last three methods override its
 * navigation and screen-tracking hooks.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // The row is looked up before the availability check because it is needed in both
        // branches: it gets a listener or is hidden.
        View speechInputButton = ViewUtils.findView(this, R.id.speechInputButton);
        // When the device reports no speech recognition service, the row is hidden and no listener
        // is attached, so the preference cannot be changed from here.
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            final TextView speechButtonTextCopy = (TextView) ViewUtils.findView(this, R.id.speechButtonText);
            final SwitchCompat speechInputSwitchCopy = (SwitchCompat) ViewUtils.findView(this, R.id.speechInputSwitch);

            // The default true means a user who never toggled sees speech enabled. The click
            // handler uses the same default, so the first tap turns it off instead of leaving it
            // unchanged.
            boolean isSpeechInputOn = PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true);
            speechButtonTextCopy.setText(isSpeechInputOn ?
                    R.string.account_additional_settings_speech_enabled_lbl :
                    R.string.account_additional_settings_speech_disabled_lbl);
            speechInputSwitchCopy.setChecked(isSpeechInputOn);

            speechInputButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.debug("onSpeechInputButtonClick()");

                    // invert state
                    boolean isChecked = !PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true);
                    // The inverted value is written before the views change, so the next tap reads
                    // it. For example, with nothing stored the read gives true, isChecked becomes
                    // false, and the label switches to the disabled text.
                    PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", isChecked);
                    speechButtonTextCopy.setText(isChecked ? R.string.account_additional_settings_speech_enabled_lbl :
                            R.string.account_additional_settings_speech_disabled_lbl);
                    speechInputSwitchCopy.setChecked(isChecked);
                    // Only this analytics call records the speech toggle; the sound and theme
                    // handlers also send an EventTracker2 event.
                    if (isChecked) {
                        Analytics.trackEvent("SpeakingAlternativeInput", "SpeakingFeatureOn", null);
                    } else {
                        Analytics.trackEvent("SpeakingAlternativeInput", "SpeakingFeatureOff", null);
                    }
                }
            });
        } else {
            speechInputButton.setVisibility(View.GONE);
        }

        View audioButton = ViewUtils.findView(this, R.id.audioButton);
        final TextView audioButtonTextCopy = (TextView) ViewUtils.findView(this, R.id.audioButtonText);
        final SwitchCompat audioSwitchCopy = (SwitchCompat) ViewUtils.findView(this, R.id.audioSwitch);

        // Sound defaults to on, and the click handler below uses the same default so the first tap
        // inverts what is shown.
        boolean isAudioOn = PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SOUND_ON", true);
        audioSwitchCopy.setChecked(isAudioOn);

        audioButtonTextCopy.setText(isAudioOn ?
                R.string.account_additional_settings_audio_on_lbl :
                R.string.account_additional_settings_audio_off_lbl);

        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("onAudioButtonClick()");

                // invert state
                boolean isChecked = !PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SOUND_ON", true);
                // The same read-invert-write pattern as the speech toggle, so the stored flag
                // stays the source of truth even if the switch widget is out of step.
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SOUND_ON", isChecked);
                audioSwitchCopy.setChecked(isChecked);

                audioButtonTextCopy.setText(isChecked ?
                        R.string.account_additional_settings_audio_on_lbl :
                        R.string.account_additional_settings_audio_off_lbl);

                // Sends "enable" or "disable" with category "sound" and label "toggle". The
                // Analytics call after it records the same change under different names.
                EventTracker2.getInstance().trackEvent(isChecked ? "enable" : "disable", "sound", "toggle");

                Analytics.trackEvent("Activity", isChecked ? "Audio on" : "Audio off", null);

                // Among the three toggles, only the sound handler calls syncSettings, and only
                // after the new value has been stored.
                CourseDataSync.getInstance().syncSettings();
            }
        });


        View themeButton = ViewUtils.findView(this, R.id.themeButton);
        final TextView themeButtonTextCopy = (TextView) ViewUtils.findView(this, R.id.themeButtonText);
        final SwitchCompat themeSwitchCopy = (SwitchCompat) ViewUtils.findView(this, R.id.themeSwitch);

        // Dark mode defaults to off. True selects the cosmos label and false the paper label, and
        // the click handler uses the same default.
        boolean isDarkModeOn = PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_DARK_MODE", false);
        themeSwitchCopy.setChecked(isDarkModeOn);

        themeButtonTextCopy.setText(isDarkModeOn ?
                R.string.account_additional_settings_theme_cosmos_lbl :
                R.string.account_additional_settings_theme_paper_lbl);

        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("onThemeButtonClick()");

                // invert state
                boolean isChecked = !PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_DARK_MODE", false);
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_DARK_MODE", isChecked);
                themeSwitchCopy.setChecked(isChecked);

                themeButtonTextCopy.setText(isChecked ?
                        R.string.account_additional_settings_theme_cosmos_lbl :
                        R.string.account_additional_settings_theme_paper_lbl);

                // Records "enable" or "disable" with category "dark mode" and label "toggle".
                EventTracker2.getInstance().trackEvent(isChecked ? "enable" : "disable", "dark mode", "toggle");

                Analytics.trackEvent("Activity", isChecked ? "Dark mode on" : "Dark mode off", null);

                // rebuild the activity stack: main screen on the courses tab, then this screen
                TaskStackBuilder ab = TaskStackBuilder.create(SettingsActivity.this);
                // This handler changes no colours itself. Both screens are started anew after the
                // preference is written, with CLEAR_TOP on the main screen's intent.
                Intent intent = new Intent(SettingsActivity.this, SelvotraActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 4);
                intent.putExtra("io.selvotra.android.fragment.AccountFragment.EXTRA_TAB", "courses");
                ab.addNextIntent(intent);

                // Puts a fresh SettingsActivity on top so the user lands back on this screen after
                // the stack is rebuilt.
                ab.addNextIntent(new Intent(SettingsActivity.this, SettingsActivity.class));
                ab.startActivities();
            }
        });


        // The course is read once and captured by the help and feedback handlers and the lock-icon
        // check. When it is null, help is hidden, the flag checks are skipped and feedback falls
        // back to FeedbackActivity.
        final Course course = DataManager.getInstance().getCurrentCourse();
        // The help URL is fixed at creation time; a course change while this screen is open is not
        // reflected until it is recreated.
        final String helpUrl = (course != null) ? ContentUrls.getUrl(course, "faq") : null;

        View helpButton = ViewUtils.findView(this, R.id.helpButton);
        View helpButtonContainer = ViewUtils.findView(this, R.id.helpButtonContainer);
        // TextUtils.isEmpty covers both a null course and an empty URL. In either case the whole
        // help container is hidden, not just the button.
        if (!TextUtils.isEmpty(helpUrl)) {
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.debug("onHelp()");
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // ACTION_VIEW for the URI. The error is logged and the user sees nothing.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(helpUrl));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        logger.error(e, true);
                    }
                }
            });
        } else {
            helpButtonContainer.setVisibility(View.GONE);
        }

        View feedbackButton = ViewUtils.findView(this, R.id.supportButton);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("onFeedback()");
                // Feature flags are parsed from the course's JSON on every click, so the check
                // reflects course.features as it is at tap time.
                if (course != null && null != course.features) {
                    // check feature flags
                    final FeatureFlags featureFlags = EventSerializer.fromJson(course.features, FeatureFlags.class);
                    // A null settings object means no form rule applies, and the flow continues to
                    // the feedback URL.
                    AccountSettings settings = ViewUtils.getFeatureSettings(featureFlags.getFeatures());
                    if (null != settings) {
                        Boolean enabled = settings.getSupportForm().isEnabled();
                        // Only an explicit false blocks the form; a null enabled value counts as
                        // allowed. The return skips the URL and FeedbackActivity paths entirely.
                        if (null != enabled && !enabled) {
                            Intent intent = new Intent(SettingsActivity.this, io.selvotra.android.activity.FeatureBlockedDialogActivity.class);
                            intent.putExtra("io.selvotra.android.activity.FeatureBlockedDialogActivity.EXTRA_FEATURE", "support-form");
                            SettingsActivity.this.startActivity(intent);
                            return;
                        }
                    }
                }
                // Fallback order: the course's feedback URL if non-empty, otherwise the in-app
                // FeedbackActivity. A null course always reaches FeedbackActivity unless the flags
                // above block it.
                String feedbackUrl = null;
                if (course != null) {
                    feedbackUrl = ContentUrls.getUrl(course, "feedback");
                }
                if (!TextUtils.isEmpty(feedbackUrl)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(feedbackUrl));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        logger.error(e, true);
                    }
                } else {
                    Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                }
            }
        });

        UserSession session = DataManager.getInstance().getSession();
        // contactSupport is parsed from the session's JSON. A null session yields null support,
        // and the description text is then hidden.
        ContactSupport support = session != null ? EventSerializer.fromJson(session.contactSupport, ContactSupport.class) : null;
        SelvotraTextView supportText = (SelvotraTextView) ViewUtils.findView(this, R.id.supportButtonDesc);
        if (support != null) {
            // support.getDetails() fills the string's argument, and the second argument is passed
            // as null.
            supportText.setTextWithArgs(R.string.account_additional_settings_customer_support_txt, support.getDetails(), null);
        } else {
            supportText.setVisibility(View.GONE);
        }

        // Repeats the click handler's flag check at creation so the lock icon matches what a tap
        // would do. Both checks must be changed together. The icon is only ever made visible here,
        // never hidden.
        if (course != null && null != course.features) {
            final FeatureFlags featureFlags = EventSerializer.fromJson(course.features, FeatureFlags.class);
            AccountSettings settings = ViewUtils.getFeatureSettings(featureFlags.getFeatures());

            if (null != settings) {
                Boolean enabled = settings.getSupportForm().isEnabled();
                if (null != enabled && !enabled) {
                    ((View) ViewUtils.findView(this, R.id.supportButtonLockIcon)).setVisibility(View.VISIBLE);
                }
            }
        }

        View signOutButton = ViewUtils.findView(this, R.id.signOutButton);
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("onSignOut()");

                EventTracker2.getInstance().trackEvent("signout", "application", null);

                // Sign-out is handed entirely to DataManager; this screen neither finishes itself
                // nor navigates afterwards.
                DataManager.getInstance().signOut();
            }
        });

        SelvotraTextView versionText = (SelvotraTextView) ViewUtils.findView(this, R.id.versionText);
        HashMap<String, String> vars = new HashMap<>();
        // Fills the "version" variable in R.string.text_version with the app version read through
        // appContext.
        vars.put("version", ViewUtils.getAppVersion(this.appContext));
        versionText.setTextWithVariables(R.string.text_version, vars);

        View dataDownloadButton = ViewUtils.findView(this, R.id.dataButton);
        dataDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and the listener is set before show so a
                // confirm cannot arrive without one.
                ConfirmationDialog df = new ConfirmationDialog();
                // Only onConfirmed is handled, so dismissing or choosing the negative action
                // queues nothing.
                df.setListener(new ConfirmationDialog.ConfirmationListener3() {
                    @Override
                    public void onConfirmed() {
                        logger.debug("onConfirmed()");

                        // Created on the UI thread at confirm time and captured by the task below,
                        // where its string form becomes the event id.
                        final org.a.a.b_2 requestId = new org.a.a.b_2();

                        // The event is built and inserted off the UI thread. Preference reads and
                        // the DataStore insert therefore run on the executor, not in the click
                        // handler.
                        BackgroundExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                DataRequestEvent event = new DataRequestEvent();
                                event.id = requestId.toString();
                                event.userId = PreferenceStore.getInstance().getUserId();
                                event.clientId = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
                                // Version 1 goes with the schema URN's own version; the payload is
                                // the JSON of a DataDownloadRequest carrying the course language
                                // code resource.
                                event.version = 1L;
                                event.schema = "urn:selvotra:schemas:events:data_download_request:1.0";
                                event.payload = EventSerializer.toJson(new DataDownloadRequest(getString(R.string.course_language_code)));
                                DataStore.getInstance().insert(event);
                            }
                        });
                    }
                });

                // Title, text and both button labels reach the dialog only through these argument
                // keys.
                Bundle args = new Bundle();
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.account_additional_settings_data_download_confirmation_title));
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(R.string.account_additional_settings_data_download_confirmation_txt));
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(R.string.account_additional_settings_data_download_confirmation_positive_button));
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(R.string.account_additional_settings_data_download_confirmation_negative_button));

                df.setArguments(args);

                df.show(getSupportFragmentManager(), "DataDownloadDialog");
            }
        });

        View deleteButton = ViewUtils.findView(this, R.id.deleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as data download; only the schema, the DeletionRequest payload and the
                // dialog strings differ.
                ConfirmationDialog df = new ConfirmationDialog();
                df.setListener(new ConfirmationDialog.ConfirmationListener3() {
                    @Override
                    public void onConfirmed() {
                        logger.debug("onConfirmed()");

                        // Captured by the background task, where its string form becomes the
                        // deletion event's id.
                        final org.a.a.b_2 requestId = new org.a.a.b_2();

                        BackgroundExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                DataRequestEvent event = new DataRequestEvent();
                                event.id = requestId.toString();
                                event.userId = PreferenceStore.getInstance().getUserId();
                                event.clientId = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
                                event.version = 1L;
                                // The schema URN tells this event apart from a download request;
                                // the id, user and client fields are filled the same way.
                                event.schema = "urn:selvotra:schemas:events:deletion_request:1.0";
                                event.payload = EventSerializer.toJson(new DeletionRequest(getString(R.string.course_language_code)));
                                DataStore.getInstance().insert(event);
                            }
                        });
                    }
                });

                Bundle args = new Bundle();
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.account_profile_delete_your_account_confirmation_title));
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(R.string.account_profile_delete_your_account_confirmation_text));
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(R.string.account_profile_delete_your_account_confirmation_send_email));
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(R.string.account_profile_delete_your_account_confirmation_cancel_button));

                df.setArguments(args);

                df.show(getSupportFragmentManager(), "DataDownloadDialog");
            }
        });

        // The debug row is hidden unconditionally, with no listener.
        View debugButton = ViewUtils.findView(this, R.id.debugButton);
        debugButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) action just finishes this activity, returning to whatever is below it in
        // the task, not to a declared parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();
        // Records the screen as "account/additional-settings" after the base class's own tracking.
        Analytics.trackScreen("account/additional-settings");
    }

    @Override
    protected boolean isNavigationEnabled() {
        return true;
    }
}
