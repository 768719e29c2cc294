/*
 * Builds the settings screen once in onCreate from persisted flags in SettingsStore and the
 * current course from CourseManager. The screen has toggles for speech input, sound and dark
 * theme, rows for help and support, and actions for sign-out, data download and account deletion.
 * Each toggle handler re-reads its flag, stores the inverse, then updates its switch and label and
 * reports the change to the trackers. Guests who start a data download or a support request are
 * first sent to account creation. When that returns OK, onActivityResult rebuilds the task stack
 * so a fresh settings screen either opens the download dialog or leads into feedback.
 */
package io.selvotra.android.settings.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.TaskStackBuilder;

import app.shared.modules.api.model.SupportInfo;
import app.shared.modules.settings.R;

import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.activity.FeedbackActivity;
import io.selvotra.android.base.activity.RequestAccountCreationActivity;
import io.selvotra.android.base.audio.SoundManager;
import io.selvotra.android.base.data.CourseManager;
import io.selvotra.android.base.data.EventQueue;
import io.selvotra.android.base.data.JsonUtils;
import io.selvotra.android.base.data.SettingsStore;
import io.selvotra.android.base.data.json.CourseLanguage;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.data.model.DataDownloadRequest;
import io.selvotra.android.base.data.model.SupportConfig;
import io.selvotra.android.base.dialog.ConfirmationDialog;
import io.selvotra.android.base.dialog.UnlimitedFeatureDialog;
import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.CourseAccess;
import io.selvotra.android.base.utils.CourseUtils;
import io.selvotra.android.base.utils.EventTracker;
import io.selvotra.android.base.utils.ResourceUtils;
import io.selvotra.android.base.utils.TaskRunner;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.HashMap;

public class SettingsActivity extends BaseActivity {

    /**
     * Shows a confirmation dialog and, on confirmation, builds a data-download request and sends
     * it to EventQueue inside a task given to TaskRunner. The course is read when the dialog is
     * built, not when it is confirmed, so the request names the course that was current when the
     * dialog opened.
     */
    private void showDataDownloadDialog() {
        final Course course = CourseManager.getInstance().getCurrentCourse();
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setListener(new ConfirmationDialog.Listener() {
            @Override
            public void onConfirmed() {
                logger.debug("onConfirmed()");
                // Created at confirmation, before the task is queued. Its string form becomes the
                // request id.
                final j.a.a.b_2 uuid = new j.a.a.b_2();
                TaskRunner.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Besides the id, the request carries the stored user id and client id, a
                        // fixed version 1, a fixed schema string, and a single course language
                        // whose code comes from resources.
                        DataDownloadRequest cmd = new DataDownloadRequest();
                        cmd.id = uuid.toString();
                        cmd.userId = SettingsStore.getInstance().getUserId();
                        cmd.clientId = SettingsStore.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
                        cmd.version = 1L;
                        cmd.schema = "urn:selvotra:schemas:events:data_download_request:1.0";
                        CourseLanguage language = new CourseLanguage(getString(R.string.course_language_code));
                        cmd.languages = JsonUtils.toList(language);
                        // With no current course the request still goes out, with an empty course
                        // id.
                        if (course != null) {
                            cmd.courseId = course.id;
                        } else {
                            cmd.courseId = "";
                        }

                        EventQueue.getInstance().send(cmd);
                    }
                });
            }
        });
        // The dialog reads its title, text and button labels from these arguments under
        // ConfirmationDialog's keys. The tag identifies the dialog to the fragment manager.
        Bundle args = new Bundle();
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.account_additional_settings_data_download_confirmation_title));
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(R.string.account_additional_settings_data_download_confirmation_txt));
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(R.string.account_additional_settings_data_download_confirmation_positive_button));
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(R.string.account_additional_settings_data_download_confirmation_negative_button));
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "DataDownloadDialog");
    }

    /**
     * Every view and listener on this screen is set up once in onCreate, so the whole activity is
     * recreated to rebuild it after subscriptions change.
     */
    @Override
    public void onUserSubscriptionsUpdated() {
        logger.debug("onUserSubscriptionsUpdated()");
        super.onUserSubscriptionsUpdated();

        recreate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        CourseManager course_manager = CourseManager.getInstance();
        // Read once here for the sign-out and delete rows. The support and data handlers call
        // isGuest again at click time instead of using this value.
        boolean guest = course_manager.isGuest();

        {
            View speech_button = ViewHelper.findView(this, R.id.speechInputButton);
            // Without speech support the row is hidden and gets no listener.
            if (ViewHelper.isSpeechSupported(this)) {
                final TextView speech_text = ViewHelper.findView(this, R.id.speechButtonText);
                final SwitchCompat speech_switch = ViewHelper.findView(this, R.id.speechInputSwitch);
                // Defaults to true when the flag has never been stored. The handler below uses the
                // same default, so the first tap on a fresh install turns speech input off.
                final boolean on = SettingsStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true);

                speech_text.setText(on ? R.string.account_additional_settings_speech_enabled_lbl : R.string.account_additional_settings_speech_disabled_lbl);
                speech_switch.setChecked(on);

                speech_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logger.debug("onSpeechInputButtonClick()");

                        // Reads the stored value instead of the captured one, so each tap flips
                        // it. A stored true gives on = false, and the next tap turns false back
                        // into true.
                        boolean on = !SettingsStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true);
                        SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", on);
                        speech_text.setText(on ? R.string.account_additional_settings_speech_enabled_lbl : R.string.account_additional_settings_speech_disabled_lbl);
                        speech_switch.setChecked(on);
                        if (on) {
                            AnalyticsTracker.getInstance().trackEvent("SpeakingAlternativeInput", "SpeakingFeatureOn", null);
                        } else {
                            AnalyticsTracker.getInstance().trackEvent("SpeakingAlternativeInput", "SpeakingFeatureOff", null);
                        }
                    }
                });
            } else {
                speech_button.setVisibility(View.GONE);
            }

            View audio_button = ViewHelper.findView(this, R.id.audioButton);
            final TextView audo_text = ViewHelper.findView(this, R.id.audioButtonText);
            final SwitchCompat audio_switch = ViewHelper.findView(this, R.id.audioSwitch);

            // Sound defaults to on when the flag has never been stored, matching the default the
            // handler reads.
            final boolean on = SettingsStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SOUND_ON", true);

            audio_switch.setChecked(on);
            audo_text.setText(on ? R.string.account_additional_settings_audio_on_lbl : R.string.account_additional_settings_audio_off_lbl);

            audio_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logger.debug("onAudioButtonClick()");

                    boolean on = !SettingsStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SOUND_ON", true);
                    SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SOUND_ON", on);
                    audio_switch.setChecked(on);
                    audo_text.setText(on ? R.string.account_additional_settings_audio_on_lbl : R.string.account_additional_settings_audio_off_lbl);

                    // Reported to both trackers with the new state, in either direction.
                    EventTracker.getInstance().trackEvent(on ? "enable" : "disable", "sound", "toggle");
                    AnalyticsTracker.getInstance().trackEvent("Activity", on ? "Audio on" : "Audio off", null);

                    // Runs on every toggle, after the new sound flag has been stored.
                    SoundManager.getInstance().reset();
                }
            });

            View theme_button = ViewHelper.findView(this, R.id.themeButton);
            final TextView theme_txt = ViewHelper.findView(this, R.id.themeButtonText);
            final SwitchCompat theme_switch = ViewHelper.findView(this, R.id.themeSwitch);

            // Dark mode defaults to off. A true value shows the "cosmos" label and a false value
            // shows the "paper" label.
            boolean dark_theme = SettingsStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_DARK_MODE", false);
            theme_switch.setChecked(dark_theme);
            theme_txt.setText(dark_theme ? R.string.account_additional_settings_theme_cosmos_lbl : R.string.account_additional_settings_theme_paper_lbl);

            theme_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logger.debug("onThemeButtonClick()");

                    boolean newTheme = !SettingsStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_DARK_MODE", false);

                    SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_DARK_MODE", newTheme);
                    theme_switch.setChecked(newTheme);
                    theme_txt.setText(newTheme ? R.string.account_additional_settings_theme_cosmos_lbl : R.string.account_additional_settings_theme_paper_lbl);
                    EventTracker.getInstance().trackEvent(newTheme ? "enable" : "disable", "dark mode", "toggle");
                    AnalyticsTracker.getInstance().trackEvent("Activity", newTheme ? "Dark mode on" : "Dark mode off", null);

                    // Rebuild the back stack so the new theme is applied to every screen
                    TaskStackBuilder builder = TaskStackBuilder.create(SettingsActivity.this);

                    // The hub is opened on view 4 with the courses tab, and a new settings screen
                    // is stacked on top, so after the restart the user is still on settings.
                    // CLEAR_TOP removes any activities above an existing hub instance.
                    Intent accountIntent = ActivityHelper.createIntent(SettingsActivity.this, "io.selvotra.android.hub.activity.SelvotraActivity");
                    accountIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    accountIntent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", 4);
                    accountIntent.putExtra("io.selvotra.android.fragment.AccountFragment.EXTRA_TAB", "courses");
                    builder.addNextIntent(accountIntent);

                    Intent settingsIntent = new Intent(SettingsActivity.this, SettingsActivity.class);
                    builder.addNextIntent(settingsIntent);
                    builder.startActivities();
                }
            });

            // The help link comes from the current course's "faq" link. With no course, or an
            // empty link, the whole help container is hidden and no listener is set.
            String help_url = null;
            Course course = CourseManager.getInstance().getCurrentCourse();
            if (course != null) {
                help_url = CourseUtils.getLink(course, "faq");
            }

            View help_button = ViewHelper.findView(this, R.id.helpButton);
            View help_button_container = ViewHelper.findView(this, R.id.helpButtonContainer);
            if (!TextUtils.isEmpty(help_url)) {
                final String finalHelp_url = help_url;
                help_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logger.debug("onHelp()");

                        // If no installed app can open the URL, the error is logged and nothing is
                        // shown to the user.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(finalHelp_url));
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            logger.logError(e, true);
                        }
                    }
                });
            } else {
                help_button_container.setVisibility(View.GONE);
            }

            // Captured at creation for the support handler, so a course change after onCreate is
            // not seen until the screen is rebuilt.
            final Course finalCurrentCourse = course;
            View feedback = ViewHelper.findView(this, R.id.supportButton);
            feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.debug("onFeedback()");

                    // A current course that CourseAccess reports as inaccessible sends the user to
                    // the feature-blocked screen for "support-form" and stops there. With no
                    // current course this check is skipped.
                    if (finalCurrentCourse != null) {
                        CourseAccess access = new CourseAccess(finalCurrentCourse);
                        if (!access.isAccessible()) {
                            Intent intent = ActivityHelper.createIntent(SettingsActivity.this, "io.selvotra.android.pay.activity.FeatureBlockedDialogActivity");
                            intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_BLOCKED_FEATURE", "support-form");
                            startActivity(intent);
                            return;
                        }
                    }

                    // A non-empty course "feedback" link is opened in a viewer. Without one,
                    // guests go to account creation with request code 2, and signed-in users go
                    // straight to FeedbackActivity.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            String feedback_url = null;
                            if (finalCurrentCourse != null) {
                                feedback_url = CourseUtils.getLink(finalCurrentCourse, "feedback");
                            }

                            if (!TextUtils.isEmpty(feedback_url)) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(feedback_url));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    logger.logError(e, true);
                                }
                            } else {
                                // Guest state is checked when the runnable runs, which may be
                                // later than the tap if it waits on the dialog below.
                                if (CourseManager.getInstance().isGuest()) {
                                    Intent intent = new Intent(SettingsActivity.this, RequestAccountCreationActivity.class);
                                    intent.putExtra("io.selvotra.android.base.activity.RequestAccountCreationActivity.EXTRA_DESCRIPTION", getString(R.string.account_additional_settings_support_txt));
                                    intent.putExtra("io.selvotra.android.base.activity.RequestAccountCreationActivity.EXTRA_TITLE", getString(R.string.account_additional_settings_download_data_lbl));
                                    startActivityForResult(intent, 2);
                                } else {
                                    Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    };

                    // When "support-form" is locked, the runnable is handed to
                    // UnlimitedFeatureDialog instead of being run directly. Otherwise it runs at
                    // once on the click.
                    if (UnlimitedFeatureDialog.isFeatureLocked("support-form")) {
                        UnlimitedFeatureDialog dialog = new UnlimitedFeatureDialog();
                        dialog.setRunnable(runnable);
                        Bundle args = new Bundle();
                        args.putString("io.selvotra.android.learn.dialog.UnlimitedExperienceStartDialog.EXTRA_FEATURE", "support-form");
                        dialog.setArguments(args);
                        dialog.show(getSupportFragmentManager(), "UnlimitedFeatureDialog");
                    } else {
                        runnable.run();
                    }
                }
            });

            SupportConfig sc = CourseManager.getInstance().getSupportConfig();
            // The description is shown only when a support config exists and JsonUtils yields a
            // SupportInfo from its data. The contact value is substituted into the text; in any
            // other case the description is hidden.
            SupportInfo info = sc != null ? JsonUtils.fromJson(sc.data, SupportInfo.class) : null;

            SelvotraTextView feedback_desc = ViewHelper.findView(this, R.id.supportButtonDesc);
            if (info != null) {
                feedback_desc.setXml(R.string.account_additional_settings_customer_support_txt, info.getContact(), null);
            } else {
                feedback_desc.setVisibility(View.GONE);
            }

            ImageView feedback_lock = ViewHelper.findView(this, R.id.supportButtonLockIcon);
            // Unlimited is checked first, so if both checks are true, the unlimited icon wins over
            // the lock. The lock drawable is tinted before use, and when neither check is true the
            // icon is hidden.
            if (ViewHelper.isUnlimited()) {
                feedback_lock.setVisibility(View.VISIBLE);
                feedback_lock.setImageResource(R.drawable.ic_tab_unlimited);
            } else if (ViewHelper.isLocked()) {
                feedback_lock.setVisibility(View.VISIBLE);
                Drawable img = getDrawable(R.drawable.ic_tab_locked);
                ResourceUtils.tintDrawable(this, img, R.color.source_tertiary);
                feedback_lock.setImageDrawable(img);
            } else {
                feedback_lock.setVisibility(View.GONE);
            }

            View signout = ViewHelper.findView(this, R.id.signOutButton);
            // Guests have no sign-out row.
            if (guest) {
                signout.setVisibility(View.GONE);
            } else {
                signout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logger.debug("onSignOut()");

                        EventTracker.getInstance().trackEvent("signout", "application", null);

                        CourseManager.getInstance().signOut();
                    }
                });
            }

            SelvotraTextView version = ViewHelper.findView(this, R.id.versionText);
            HashMap<String, String> replacements = new HashMap<>();
            // The app's version name fills the "version" placeholder of the version text.
            replacements.put("version", ViewHelper.getVersionName(appInfo));
            version.setXml(R.string.text_version, replacements);

            ((View) ViewHelper.findView(this, R.id.dataButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guest state is checked on each tap. Guests must create an account first
                    // (request code 1); signed-in users get the confirmation dialog directly.
                    if (CourseManager.getInstance().isGuest()) {
                        Intent intent = new Intent(SettingsActivity.this, RequestAccountCreationActivity.class);
                        intent.putExtra("io.selvotra.android.base.activity.RequestAccountCreationActivity.EXTRA_DESCRIPTION", getString(R.string.account_additional_settings_download_data_txt));
                        intent.putExtra("io.selvotra.android.base.activity.RequestAccountCreationActivity.EXTRA_TITLE", getString(R.string.account_additional_settings_download_data_lbl));
                        startActivityForResult(intent, 1);
                    } else {
                        showDataDownloadDialog();
                    }
                }
            });

            View delete_button = ViewHelper.findView(this, R.id.deleteButton);
            // For guests only the row's wording changes to clearing data. The button opens
            // DeleteAccountActivity for every user.
            if (guest) {
                SelvotraTextView delete_text = ViewHelper.findView(this, R.id.deleteText);
                SelvotraTextView delete_desc = ViewHelper.findView(this, R.id.deleteDesc);

                delete_text.setXml(R.string.account_additional_settings_clear_data_lbl);
                delete_desc.setXml(R.string.account_additional_settings_clear_data_txt);
            }

            delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingsActivity.this, DeleteAccountActivity.class));
                }
            });

            View debug_button = ViewHelper.findView(this, R.id.debugButton);
            // The debug row is always hidden on this screen.
            debug_button.setVisibility(View.GONE);
        }

        {
            // Only on a fresh start, so recreation, for example after a subscription update, does
            // not reopen the dialog. The extra is set by onActivityResult after a guest creates an
            // account, and only its presence is checked.
            if (savedInstanceState == null) {
                if (getIntent().hasExtra("io.selvotra.android.base.activity.SettingsActivity.EXTRA_DOWNLOAD_DATA")) {
                    showDataDownloadDialog();
                }
            }
        }
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void onScreenShown() {
        super.onScreenShown();

        AnalyticsTracker.getInstance().trackScreen("account/additional-settings");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes come from guest flows on this screen and are acted on only when the
        // result is RESULT_OK.
        logger.debug("onActivityResult() requestCode: " + requestCode + ", resultCode: " + resultCode);

        // 1: account created before a data download, 2: account created before opening support
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Replaces the stack with the hub on view 4 and a new settings screen carrying the
            // download extra, then finishes this instance. The new screen's onCreate then opens
            // the download dialog.
            TaskStackBuilder builder = TaskStackBuilder.create(this);

            Intent intent = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.SelvotraActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", 4);
            builder.addNextIntent(intent);

            Intent downloadIntent = new Intent(this, SettingsActivity.class);
            downloadIntent.putExtra("io.selvotra.android.base.activity.SettingsActivity.EXTRA_DOWNLOAD_DATA", true);
            builder.addNextIntent(downloadIntent);

            builder.startActivities();
            finish();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Stacks hub, settings and feedback in that order, so pressing back from feedback
            // returns to a fresh settings screen, which reflects the newly created account.
            TaskStackBuilder builder = TaskStackBuilder.create(this);

            Intent hubIntent = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.SelvotraActivity");
            hubIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            hubIntent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", 4);
            builder.addNextIntent(hubIntent);

            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            builder.addNextIntent(settingsIntent);

            Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
            builder.addNextIntent(feedbackIntent);

            builder.startActivities();
            finish();
        } else {
            // Any other code, and a cancelled result for code 1 or 2, goes to the base class with
            // no action here, so the guest stays on this screen.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
